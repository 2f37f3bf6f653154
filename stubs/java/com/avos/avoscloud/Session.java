// Stand-in for the AVOS Cloud SDK's IM Session: one peer's connection; SessionManager is the one
// implementation.
package com.avos.avoscloud;

import java.util.List;

public interface Session {
    void open(List<String> peerIds);

    void close();

    void sendMessage(AVMessage message);

    void watchPeers(List<String> peerIds);

    void unwatchPeers(List<String> peerIds);
}
