/*
 * Plain mutable holder for one progress step's tag, title, instructions and url, with no logic
 * beyond its getters and setters.
 */
package com.solvino.koudailicai.domain;

public class CheckPhoneProgressInfos {

    private String url;
    private String process_tag;
    private String title;
    private String instructions;

    /**
     * Takes url last even though it is the first field declared, so positional callers must follow
     * this parameter order.
     */
    public CheckPhoneProgressInfos(String process_tag, String title,
            String instructions, String url) {
        super();
        this.process_tag = process_tag;
        this.title = title;
        this.instructions = instructions;
        this.url = url;
    }

    public String getProcess_tag() {
        return process_tag;
    }

    public void setProcess_tag(String process_tag) {
        this.process_tag = process_tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    /**
     * Leaves all four fields null.
     */
    public CheckPhoneProgressInfos() {
        super();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
