package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The area tree: provinces, their cities and the cities' districts. Each level is a City, so
 * the pickers read its id and name and show its name.
 */
public class AreaObject implements Serializable {
    private List<Area> areaList;

    public List<Area> getAreaList() {
        return areaList;
    }

    /** A province. */
    public static class Area extends City {
        private List<child> children;

        public List<child> getChildren() {
            return children;
        }

        /** A city; without children it is the smallest level. */
        public static class child extends City {
            private List<item> children;

            public List<item> getChildren() {
                return children;
            }

            /** A district. */
            public static class item extends City {
            }
        }
    }
}
