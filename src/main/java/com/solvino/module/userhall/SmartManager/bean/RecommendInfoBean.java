/*
 * Holds one recommendation entry as plain text fields: a score configuration name and value, a
 * user description, a project's id, name and description, plus a url, a skip code and a user
 * ratio. RecommendAdapter reads the description, score and project fields to fill one list row.
 * Implementing Serializable lets entries travel with the result object that holds them.
 */
package com.solvino.module.userhall.SmartManager.bean;

import java.io.Serializable;

public class RecommendInfoBean implements Serializable {
    private String user_desc;
    private String score_config_name;
    /**
     * RecommendAdapter shows this value followed by a percent sign, so it should hold only the
     * number.
     */
    private String score_config_value;
    private String skip_code;
    /**
     * Whether RecommendAdapter finds this empty decides whether the project name gets the
     * recommendation prefix; the first row gets the prefix regardless.
     */
    private String project_id;
    private String project_name;
    private String project_desc;
    private String url;
    private String user_ratio;

    public String getSkip_code() {
        return skip_code;
    }

    public void setSkip_code(String skip_code) {
        this.skip_code = skip_code;
    }

    public String getProject_desc() {
        return project_desc;
    }

    public void setProject_desc(String project_desc) {
        this.project_desc = project_desc;
    }


    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getUser_desc() {
        return user_desc;
    }

    public void setUser_desc(String user_desc) {
        this.user_desc = user_desc;
    }

    public String getUser_ratio() {
        return user_ratio;
    }

    public void setUser_ratio(String user_ratio) {
        this.user_ratio = user_ratio;
    }

    public String getScore_config_name() {
        return score_config_name;
    }

    public void setScore_config_name(String score_config_name) {
        this.score_config_name = score_config_name;
    }

    public String getScore_config_value() {
        return score_config_value;
    }

    public void setScore_config_value(String score_config_value) {
        this.score_config_value = score_config_value;
    }
}
