package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * What registering asks for: the member attributes to fill in and the registration agreement
 * (HTML).
 */
public class RegisterObject implements Serializable {
    private String registerAgreement;
    private List<Attributes> memberAttributes;

    public String getRegisterAgreement() {
        return registerAgreement;
    }

    public List<Attributes> getMemberAttributes() {
        return memberAttributes;
    }

    /**
     * One attribute to fill in. type tells how ("mobile", "gender", ...); only required ones are
     * asked for.
     */
    public static class Attributes implements Serializable {
        private int id;
        private String name;
        private String type;
        private boolean isRequired;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public boolean isRequired() {
            return isRequired;
        }
    }
}
