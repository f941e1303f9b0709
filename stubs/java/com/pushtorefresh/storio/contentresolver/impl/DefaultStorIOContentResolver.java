// Stand-in for StorIO's content-resolver module (not served by the registry); it only keeps the resolver.
package com.pushtorefresh.storio.contentresolver.impl;

import android.content.ContentResolver;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

public class DefaultStorIOContentResolver extends StorIOContentResolver {

    private final ContentResolver contentResolver;

    private DefaultStorIOContentResolver(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ContentResolver contentResolver() {
        return contentResolver;
    }

    public static final class Builder {

        public CompleteBuilder contentResolver(ContentResolver contentResolver) {
            return new CompleteBuilder(contentResolver);
        }
    }

    public static final class CompleteBuilder {

        private final ContentResolver contentResolver;

        CompleteBuilder(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        public DefaultStorIOContentResolver build() {
            return new DefaultStorIOContentResolver(contentResolver);
        }
    }
}
