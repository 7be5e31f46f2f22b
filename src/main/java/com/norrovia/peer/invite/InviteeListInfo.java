package com.norrovia.peer.invite;

import com.norrovia.peer.catalog.ItemInfo;

/**
 * The list of users invited to an item.
 */
public class InviteeListInfo extends ItemInfo {
}
