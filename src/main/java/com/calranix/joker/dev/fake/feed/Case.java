/*
 * One variation, applied to a fake DtoFeed by changing it in place.
 */
package com.calranix.joker.dev.fake.feed;

import com.calranix.joker.data.dto.DtoFeed;

public interface Case {
    void set(DtoFeed feed);
}
