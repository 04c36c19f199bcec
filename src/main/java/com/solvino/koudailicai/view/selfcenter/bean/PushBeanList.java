/*
 * Holds two independent lists of PushBean behind plain getters and setters, with no validation or
 * copying, so callers share the stored list instances.
 */
package com.solvino.koudailicai.view.selfcenter.bean;

import java.util.List;

public class PushBeanList {
    private  List<PushBean> list;
    private  List<PushBean> list1;

    public List<PushBean> getList() {
        return list;
    }

    public void setList(List<PushBean> list) {
        this.list = list;
    }

    public List<PushBean> getList1() {
        return list1;
    }

    public void setList1(List<PushBean> list1) {
        this.list1 = list1;
    }
}
