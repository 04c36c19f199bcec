/*
 * Persists a single int version code in the versioncode column of the H5DbVersion table through
 * the ORM annotations.
 */
package com.solvino.module.hybrid.mergefile.ConfigBean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Table;

@Table("H5DbVersion")
public class H5DbVersion extends BaseDbModel {

    public static final String VERSIONCODE ="versioncode";
    @Column(VERSIONCODE)
    private int versioncode;
    /**
     * The parameter named VERSIONCODE shadows the column-name constant, so the int argument is
     * what gets stored.
     */
    public H5DbVersion(int VERSIONCODE){
        super();
        this.versioncode=VERSIONCODE;
    }
    public H5DbVersion(){
        super();

    }


    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }
}
