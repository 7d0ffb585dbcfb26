/*
 * Holds the vip and service lists, each starting empty, so an absent JSON array leaves an empty
 * list rather than null.
 */
package org.melneren.hmall.entity.response;

import java.util.ArrayList;

import org.melneren.hmall.entity.SuperVip;
import org.melneren.hmall.entity.VipService;

public class GetSuperVipResponse {

    public ArrayList<SuperVip> vip = new ArrayList<>();
    public ArrayList<VipService> service = new ArrayList<>();
}
