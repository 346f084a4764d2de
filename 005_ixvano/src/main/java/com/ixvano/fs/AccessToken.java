package com.ixvano.fs;

/**
 * The rights to a storage.
 */
public interface AccessToken {
}
