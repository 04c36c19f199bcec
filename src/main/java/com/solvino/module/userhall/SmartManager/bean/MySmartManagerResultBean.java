/*
 * A response object extending HttpResponse2 that holds an assessment result: the score with its
 * title, description and type, two integer flags, and the list of recommendation entries. Being
 * Serializable, it can be put into Intent extras or a Bundle together with the entries it lists,
 * which are Serializable too.
 */
package com.solvino.module.userhall.SmartManager.bean;

import app.http.request.HttpResponse2;

import java.io.Serializable;
import java.util.List;

/**
 * 理财测评结果 Bean
 */

public class MySmartManagerResultBean extends HttpResponse2 implements Serializable {

    /**
     * The score is kept as text, not as a number, so any numeric use must parse it first.
     */
    private String score;
    private String score_desc;
    private String score_title;
    private String score_type;
    private int data_type;      //数据类型
    private int is_save;        //是否保存

    /**
     * Has the same element type that RecommendAdapter renders. The adapter calls size() on the
     * list it receives, so hand it a non-null list.
     */
    private List<RecommendInfoBean> recommend_info;
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore_desc() {
        return score_desc;
    }

    public void setScore_desc(String score_desc) {
        this.score_desc = score_desc;
    }

    public String getScore_title() {
        return score_title;
    }

    public void setScore_title(String score_title) {
        this.score_title = score_title;
    }

    public String getScore_type() {
        return score_type;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    public List<RecommendInfoBean> getRecommend_info() {
        return recommend_info;
    }

    public void setRecommend_info(List<RecommendInfoBean> recommend_info) {
        this.recommend_info = recommend_info;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public int getIs_save() {
        return is_save;
    }

    public void setIs_save(int is_save) {
        this.is_save = is_save;
    }
}
