/*
 * Catalog item whose username is kept in the inherited map under the key "username".
 */
package com.norrovia.peer.user;

import com.norrovia.peer.catalog.ItemInfo;

public class UserInfo extends ItemInfo {
    public String getUsername() {
        return (String) get("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }
}
