// Stand-in for the host (Forge 47): the mod channels and their protocol version checks.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** The version reported for a channel the peer does not have. */
    public static final String ABSENT = "ABSENT \uD83E\uDD14";
    private static final List<SimpleChannel> CHANNELS = new CopyOnWriteArrayList<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions,
                serverAcceptedVersions);
        CHANNELS.add(channel);
        return channel;
    }

    /** The version of every channel on this side. */
    public static Map<ResourceLocation, String> versions() {
        Map<ResourceLocation, String> versions = new LinkedHashMap<>();
        for (SimpleChannel channel : CHANNELS) {
            versions.put(channel.name(), channel.version());
        }
        return versions;
    }

    /**
     * True when every channel here accepts the version the peer reports for it: a client's
     * versions are checked by the server predicates, a server's by the client predicates.
     */
    public static boolean acceptsPeer(Map<ResourceLocation, String> peerVersions, boolean peerIsClient) {
        for (SimpleChannel channel : CHANNELS) {
            if (!channel.accepts(peerVersions.getOrDefault(channel.name(), ABSENT), peerIsClient)) {
                return false;
            }
        }
        return true;
    }
}
