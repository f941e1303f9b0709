package com.alsatec.dualspace.dual.database;

import com.alsatec.dualspace.virtualapp.models.DualAppModel;

/**
 * Selects one row by the model's _id for the store.
 */
public class DualAppIdQuery extends com.a.a.c.b.a.a_2<DualAppModel> {
    @Override
    protected com.a.a.c.c.a_2 a(DualAppModel dualAppModel) {
        return com.a.a.c.c.a_2.d()
                .a("dualapp")
                .a("_id = ? ")
                .a(Integer.valueOf(dualAppModel.getId()))
                .a();
    }

}
