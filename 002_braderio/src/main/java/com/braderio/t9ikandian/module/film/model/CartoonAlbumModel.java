/*
 * Response body holding a list of cartoon entries, with the shared response fields inherited from
 * BaseModel.
 */
package com.braderio.t9ikandian.module.film.model;

import com.braderio.t9ikandian.http.retrofit.response.BaseModel;

import java.util.List;

/*
 *获取卡通专辑
 */
public class CartoonAlbumModel extends BaseModel {
    private List<CartoonInfo> list;

    public List<CartoonInfo> getList() {
        return list;
    }

}
