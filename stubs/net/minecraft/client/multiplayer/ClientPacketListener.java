// Stand-in for the host (Minecraft 1.20.1): the client's side of the game connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Hands the data to the matching block entity of the client level. */
    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        if (minecraft.f_91073_ == null) {
            return;
        }
        BlockEntity entity = minecraft.f_91073_.m_7702_(packet.m_131703_());
        if (entity != null && entity.m_58903_() == packet.m_131706_()) {
            entity.onDataPacket(Connection.current(), packet);
        }
    }
}
