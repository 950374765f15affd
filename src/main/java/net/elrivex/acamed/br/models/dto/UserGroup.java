/*
 * Gson-mapped group listing entry: the shared item fields, a photo, and the viewer's membership
 * state under member_group, which holds a membership flag and a request's approval status and
 * status id.
 */
package net.elrivex.acamed.br.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * ユーザーグループ
 */
public class UserGroup extends BaseItem {

    @SerializedName("member_group")
    public MemberGroup memberGroup;

    public Photo photo;


    public class Photo {

        public String url;
    }

    public class MemberGroup {

        public String is_member_group;

        public MemberRequest memberRequest;

        public class MemberRequest {

            public String status_approval;
            public String id_status;
        }
    }
}
