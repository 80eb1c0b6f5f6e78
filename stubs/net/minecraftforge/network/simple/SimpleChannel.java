// Stand-in for the host (Forge 47): a channel of indexed messages. Each message is encoded into
// real bytes (its index as a var-int, then its fields), carried to the other side of the
// connection, decoded there and handed to its handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions,
            Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation name() {
        return name;
    }

    public String version() {
        return version.get();
    }

    /** A client's version is checked by the server predicate, a server's by the client one. */
    public boolean accepts(String peerVersion, boolean peerIsClient) {
        return (peerIsClient ? serverAcceptedVersions : clientAcceptedVersions).test(peerVersion);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    /** Sends a message from the client to its player on the server. */
    public <M> void sendToServer(M message) {
        Connection connection = Connection.current();
        if (connection == null) {
            throw new IllegalStateException("Not connected");
        }
        // The message is decoded and handled at once on the calling thread, while Forge writes it
        // to the connection and the server handles it later on its network thread.
        receive(encode(message), new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, connection.serverPlayer()));
    }

    /** Sends a message from the server to each targeted player's client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players().get()) {
            byte[] bytes = encode(message);
            player.f_8906_.sent.add(new Payload(name, bytes));
            if (player.f_8906_.connection != null) {
                // The same channel instance decodes and handles the bytes right away with a null
                // sender, whereas in Forge the client receives them over the network.
                receive(bytes, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
            }
        }
    }

    /** The bytes of a message. */
    @SuppressWarnings("unchecked")
    public <M> byte[] encode(M message) {
        Message<M> entry = (Message<M>) byType.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        // The index goes out as a var-int here, while Forge writes the discriminator as a single
        // unsigned byte.
        buffer.m_130130_(entry.index);
        entry.encoder.accept(message, buffer);
        return buffer.array();
    }

    /** Decodes a message's bytes on the receiving side and hands it to its handler. */
    @SuppressWarnings("unchecked")
    public void receive(byte[] bytes, NetworkEvent.Context context) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(bytes);
        Message<Object> entry = (Message<Object>) byIndex.get(buffer.m_130242_());
        if (entry == null || entry.direction != context.getDirection()) {
            throw new IllegalStateException("Unexpected message on " + name);
        }
        Object message = entry.decoder.apply(buffer);
        entry.consumer.accept(message, () -> context);
    }

    public record Payload(ResourceLocation channel, byte[] bytes) {
    }

    private record Message<M>(int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> value) {
            encoder = value;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> value) {
            decoder = value;
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> value) {
            consumer = value;
            return this;
        }

        public void add() {
            Message<M> message = new Message<>(index, direction, encoder, decoder, consumer);
            if (channel.byIndex.putIfAbsent(index, message) != null) {
                throw new IllegalStateException("Duplicate message index " + index + " on " + channel.name);
            }
            channel.byType.put(type, message);
        }
    }
}
