/*
 * Carries one progress result as five ints (code, process, process_pass, change_status, result), a
 * description and two lists of strings. It is a mutable bean with a full constructor, setters and
 * a toString that prints every field. The class reads no field itself, and any meaning of the int
 * values is left to its callers.
 */
package com.solvino.koudailicai.domain;

import java.util.List;

public class CheckProgressInfo {

    private int code;
    private int process;
    private int process_pass;
    private String process_desc;
    private int change_status;
    private int result;
   
    

    /**
     * The constructor and setters store these lists by reference, and the getters return them as
     * they are. A caller's later change to a list therefore shows through this object, and the
     * reverse also holds.
     */
    private List<String> titles;
    private List<String> flow_instructions;

    /**
     * Leaves the ints at 0 and the description and both lists null; toString then prints "null"
     * for those three fields.
     */
    public CheckProgressInfo() {
        super();
    }

    public CheckProgressInfo(int code, int process, int process_pass,
            String process_desc, int change_status, int result,
            List<String> titles, List<String> flow_instructions) {
        super();
        this.code = code;
        this.process = process;
        this.process_pass = process_pass;
        this.process_desc = process_desc;
        this.change_status = change_status;
        this.result = result;
        this.titles = titles;
        this.flow_instructions = flow_instructions;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }

    public int getProcess_pass() {
        return process_pass;
    }

    public void setProcess_pass(int process_pass) {
        this.process_pass = process_pass;
    }

    public String getProcess_desc() {
        return process_desc;
    }

    public void setProcess_desc(String process_desc) {
        this.process_desc = process_desc;
    }

    public int getChange_status() {
        return change_status;
    }

    public void setChange_status(int change_status) {
        this.change_status = change_status;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public List<String> getFlow_instructions() {
        return flow_instructions;
    }

    public void setFlow_instructions(List<String> flow_instructions) {
        this.flow_instructions = flow_instructions;
    }

    /**
     * Each list prints through its own toString, for example [a, b] for a typical list, or null
     * when it is unset.
     */
    @Override
    public String toString() {
        return "CheckProgressInfo [code=" + code + ", process=" + process
                + ", process_pass=" + process_pass + ", process_desc="
                + process_desc + ", change_status=" + change_status
                + ", result=" + result + ", titles=" + titles
                + ", flow_instructions=" + flow_instructions + "]";
    }

}
