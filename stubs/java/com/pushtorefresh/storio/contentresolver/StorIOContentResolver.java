// Stand-in for StorIO's content-resolver module (not served by the registry); only the type is used.
package com.pushtorefresh.storio.contentresolver;

public abstract class StorIOContentResolver {
}
