/*
 * Tells StorIO how to delete one DualAppModel: it removes the dualapp row whose _id equals the
 * model's id, so the model must carry the id it was loaded with.
 */
package com.alsatec.dualspace.dual.database;

import com.alsatec.dualspace.virtualapp.models.DualAppModel;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class DualAppIdQuery extends DefaultDeleteResolver<DualAppModel> {
    @Override
    protected DeleteQuery mapToDeleteQuery(DualAppModel dualAppModel) {
        return DeleteQuery.builder()
                .table("dualapp")
                .where("_id = ? ")
                .whereArgs(dualAppModel.getId())
                .build();
    }

}
