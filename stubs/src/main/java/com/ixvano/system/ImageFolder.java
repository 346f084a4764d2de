/*
 * Stand-in for the handset's image folder and its picture picker, which are not here: it keeps
 * the encoded bytes of each stored image by id, from 1, for the life of the process, and asks
 * for a choice in a plain window, a list of the ids with OK and Cancel.
 */
package com.ixvano.system;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public final class ImageFolder {
    /** The images' bytes; the id of the one at index i is i + 1. */
    private static final Vector images = new Vector();
    /** The id picked; 0 while the picker is open. */
    private static int picked;

    private ImageFolder() {
    }

    static synchronized int add(byte[] data) {
        images.addElement(data);
        return images.size();
    }

    /**
     * The bytes of an image, or null when the id holds none.
     */
    public static synchronized byte[] getImageData(int id) {
        return id >= 1 && id <= images.size() ? (byte[]) images.elementAt(id - 1) : null;
    }

    /**
     * Opens the picker and waits for the user: the id picked, or -1 when the user cancels or no
     * window can be shown.
     */
    static int pick() {
        if (GraphicsEnvironment.isHeadless()) {
            return -1;
        }
        final int count;
        synchronized (ImageFolder.class) {
            count = images.size();
            picked = 0;
        }
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                final Frame window = new Frame("Image folder");
                final List list = new List(8);
                for (int id = 1; id <= count; id++) {
                    list.add(String.valueOf(id));
                }
                Button ok = new Button("OK");
                Button cancel = new Button("Cancel");
                ActionListener choose = new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        finish(window, list.getSelectedIndex() + 1);
                    }
                };
                ok.addActionListener(choose);
                list.addActionListener(choose);
                cancel.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        finish(window, -1);
                    }
                });
                window.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        finish(window, -1);
                    }
                });
                Panel buttons = new Panel();
                buttons.add(ok);
                buttons.add(cancel);
                window.add(list, BorderLayout.CENTER);
                window.add(buttons, BorderLayout.SOUTH);
                window.pack();
                window.setVisible(true);
            }
        });
        synchronized (ImageFolder.class) {
            while (picked == 0) {
                try {
                    ImageFolder.class.wait();
                } catch (InterruptedException e) {
                    return -1;
                }
            }
            return picked;
        }
    }

    /** OK with nothing selected gives 0, which is no choice either. */
    private static synchronized void finish(Frame window, int id) {
        window.dispose();
        picked = id != 0 ? id : -1;
        ImageFolder.class.notifyAll();
    }
}
