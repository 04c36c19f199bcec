package com.solvino.koudailicai.domain;

public abstract class BaseDomain {

    /**
     * Serializes the runtime subclass through GsonHelper, so all of that subclass's fields are
     * included.
     */
    public String toJson() {
        return GsonHelper.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

}
