/*
 * Stand-in for the handset's text input screen, which is not here: it asks for the text in a plain
 * window, a text field (or area, for several lines) with OK and Cancel, and keeps what was entered.
 */
package com.ixvano.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class InputScreen {
    private static String text = "";
    /** 0 committed, 1 canceled, -1 while the window is open. */
    private static int result = 0;

    private InputScreen() {
    }

    /**
     * Opens the window on the text and returns at once; a password is shown as '*'.
     */
    static synchronized void edit(final String initial, final boolean password, final boolean multiLine) {
        text = initial != null ? initial : "";
        result = -1;
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                final Frame window = new Frame("Input");
                // a password stays on one line, where it can be hidden
                final TextField line = multiLine && !password ? null : new TextField(text, 30);
                final TextComponent field = line != null ? line : new TextArea(text, 5, 30);
                if (password) {
                    line.setEchoChar('*');
                }
                Button ok = new Button("OK");
                Button cancel = new Button("Cancel");
                ActionListener commit = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        finish(window, 0, field.getText());
                    }
                };
                ok.addActionListener(commit);
                if (line != null) {
                    line.addActionListener(commit);
                }
                cancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        finish(window, 1, text);
                    }
                });
                window.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        finish(window, 1, text);
                    }
                });
                Panel buttons = new Panel();
                buttons.add(ok);
                buttons.add(cancel);
                window.add(field, BorderLayout.CENTER);
                window.add(buttons, BorderLayout.SOUTH);
                window.pack();
                window.setVisible(true);
                field.requestFocus();
            }
        });
    }

    private static synchronized void finish(Frame window, int status, String entered) {
        window.dispose();
        text = entered;
        result = status;
        InputScreen.class.notifyAll();
    }

    static synchronized int waitForResult() {
        while (result < 0) {
            try {
                InputScreen.class.wait();
            } catch (InterruptedException e) {
                return 1;
            }
        }
        return result;
    }

    static synchronized byte[] getText() {
        return text.getBytes();
    }
}
