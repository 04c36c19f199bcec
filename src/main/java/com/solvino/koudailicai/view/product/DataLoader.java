package com.solvino.koudailicai.view.product;

/**
 * 获取数据的接口
 */
public interface DataLoader {


    /**
     * 获取数据，由实现类覆写
     */
    public void getData();

}
