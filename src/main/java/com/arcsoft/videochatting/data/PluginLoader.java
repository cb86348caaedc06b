/*
 * Loader thread started by DataPool.bind. It clears the plugin list, loads the bundled list and
 * appends the cached download list; only if that fails does it fetch from the server. It then sets
 * state 2 or 3 and posts the result to the pool's handler.
 */
package com.arcsoft.videochatting.data;

final class PluginLoader extends Thread {
    final DataPool owner;

    PluginLoader(DataPool dataSource) {
        owner = dataSource;
    }

    public final void run() {

        int result;

        synchronized (owner.plugins) {
            owner.plugins.clear();
        }

        // The bundled load's result is ignored, and a failed later step leaves the bundled plugins
        // in the list.
        ServerRpc.loadPluginsFromLocal(owner.context, owner.plugins);

        result = ServerRpc.loadPluginsFromDownloads(owner.plugins);
        if (result == 0) {
            owner.state = 2;
        } else {
            result = ServerRpc.fetchPluginsFromServer(owner.context, owner.plugins);
            if (result == 0) {
                owner.state = 2;
            } else {
                owner.state = 3;
            }
        }

        owner.handler.post(new BindNotifier(owner).setResult(result));
    }
}
