/*
 * Persistable model mapped to the table "Testbean" through the litesuits ORM Table annotation. It
 * inherits from BaseDbModel and stores a title, content text and an integer count through plain
 * accessors.
 */
package com.solvino.module.hybrid.activity;

import com.solvino.module.hybrid.mergefile.ConfigBean.BaseDbModel;
import com.litesuits.orm.db.annotation.Table;

@Table("Testbean")
public class TestBean extends BaseDbModel {
    private String title;
    private String content;
    private int count;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
