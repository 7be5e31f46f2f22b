package com.norrovia.peer.subscribe;

import com.norrovia.peer.catalog.ItemInfo;

/**
 * A subscriber's entry in the subscription list of an item.
 */
public class SubscriptionListItemInfo extends ItemInfo {
}
