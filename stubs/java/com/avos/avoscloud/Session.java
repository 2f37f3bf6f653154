// Stand-in for the AVOS Cloud SDK's IM Session: one peer's connection; SessionManager is the one
// implementation.
package com.avos.avoscloud;

public interface Session {
}
