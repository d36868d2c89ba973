/*
 * Holds no fields of its own; its nested Indicator pairs a name with a selected flag, both changed
 * only through setters.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Types of an indicator list.
 */
public class IndicatorEntity implements Serializable {

    public static class Indicator implements Serializable {
        private String name;
        /**
         * False for a new Indicator until setSelected(true) is called.
         */
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
