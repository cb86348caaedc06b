/*
 * Groups a page number, page size and account into one package-private value.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.arcintcloud.CloudStorage;

final class CloudPageKey {
    int page;
    int size;
    CloudStorage account;
}
