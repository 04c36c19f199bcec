/*
 * Wraps a list of banner beans as one home item whose type is always TYPE_BANNER, so all the
 * banners travel together as a single entry.
 */
package com.solvino.module.products.PLInsurance.bean;

import java.util.List;

public class PLInsuranceHomeBannerBeans extends PLInsuranceHomeBaseBean {

    private List<PLInsuranceHomeBannerBean> beans;

    public List<PLInsuranceHomeBannerBean> getBeans() {
        return beans;
    }

    public void setBeans(List<PLInsuranceHomeBannerBean> beans) {
        this.beans = beans;
    }

    @Override
    public int getType() {
        return TYPE_BANNER;
    }
}
