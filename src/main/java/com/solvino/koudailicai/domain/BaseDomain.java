package com.solvino.koudailicai.domain;

import com.galvovo.codec.JsonUtil;

public abstract class BaseDomain {

    /**
     * Serializes the runtime subclass through JsonUtil, so all of that subclass's fields are
     * included.
     */
    public String toJson() {
        return JsonUtil.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }

}
