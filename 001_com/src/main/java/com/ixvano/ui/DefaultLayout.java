/*
 * Flow layout for a panel. Components go left to right in rows, with 2 pixels between them. Each
 * row is centred across the panel's inner width, and each component is centred vertically within
 * its row. Rows are separated by this class's y_margin, while the outer edges use the panel's own
 * margins. At the end the panel's logical height is set to cover every row, and scrolling is
 * enabled when that height exceeds the panel's height.
 */
package com.ixvano.ui;

import java.util.Enumeration;
import java.util.Vector;

@SuppressWarnings("rawtypes")
class DefaultLayout extends AbstractLayout {

    /* class variables */

    private static final int x_margin = 2;
    private static final int y_margin = 2;

    @SuppressWarnings("unchecked")
    void layout() {
        int p_x;
        int p_y;
        int line_width = 0;
        int line_height = 0;
        int total_width;
        Panel panel = this.panel;
        int num_components = panel.num_components;
        Component[] components = panel.components;
        Component component;

        int line_limit;
        boolean new_line = true;
        Vector line_components = new Vector(4);

        int c_width;
        int c_height;

        int x_spacing = 2;

        p_x = panel.x_margin;
        p_y = panel.y_margin;
        total_width = panel.width - panel.x_margin * 2;

        for (int i = 0; i < num_components; i++) {
            component = components[i];
            component.layout();
            c_width = component.width;
            c_height = component.height;

            // A component that does not fit ends the current line. The first component on a line
            // is always accepted, even if it is wider than total_width. With total_width 100 and
            // line_width 60, a 40-wide component needs 60 + 2 + 40 = 102, so it starts a new line.
            if (!new_line && line_width + x_spacing + c_width > total_width) {
                /* place the finished line, centered horizontally */
                p_x = p_x + (total_width - line_width) / 2;
                for (Enumeration e = line_components.elements(); e
                        .hasMoreElements();) {
                    Component lineComponent = (Component) e.nextElement();
                    lineComponent.x = p_x;
                    lineComponent.y = p_y
                            + (line_height - lineComponent.height) / 2;
                    p_x += lineComponent.width + x_spacing;
                }

                /* start new line */
                p_x = panel.x_margin;
                p_y += line_height + DefaultLayout.y_margin;
                line_components.removeAllElements();
                line_width = 0;
                line_height = 0;
            }
            new_line = false;

            /* add component to the line */
            line_components.addElement(component);

            /* update line width */
            if (line_width > 0) {
                line_width += x_spacing;
            }
            line_width += c_width;

            /* update line height */
            if (line_height < c_height) {
                line_height = c_height;
            }

        }

        // The last line is never flushed inside the loop, so it is placed here.
        p_x = p_x + (total_width - line_width) / 2;
        for (Enumeration e = line_components.elements(); e.hasMoreElements();) {
            component = (Component) e.nextElement();
            component.x = p_x;
            component.y = p_y + (line_height - component.height) / 2;
            p_x += component.width + x_spacing;
        }

        boolean scrollable = false;

        if (num_components > 0) {
            // The logical height runs to the bottom of the last line plus the panel's bottom
            // margin. With no components the logical height is left as it was and canScroll
            // becomes false.
            line_limit = p_y + line_height + panel.y_margin;
            /* set logical height to cover all components */
            panel.setLogicalHeight(line_limit);
            if (line_limit > panel.height) {
                scrollable = true;
            }
        }
        panel.canScroll = scrollable;
    }
}
