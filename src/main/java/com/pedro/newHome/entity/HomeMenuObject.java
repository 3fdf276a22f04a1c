package com.pedro.newHome.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The tabs of the home page for one gender.
 */
public class HomeMenuObject implements Serializable {
    private List<MenuItem> menus;

    public List<MenuItem> getMenus() {
        return menus;
    }

    /**
     * One home tab: its id loads the tab's modules; color and selectedColor colour its title.
     * isCommunity makes the tab show the community feed instead.
     */
    public static class MenuItem implements Serializable {
        private int id;
        private String name;
        private String color;
        private String selectedColor;
        private boolean isCommunity;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getColor() {
            return color;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public boolean isCommunity() {
            return isCommunity;
        }
    }
}
