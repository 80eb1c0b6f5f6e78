/*
 * Turns Control plus use on a plate into a PlaceOnPlatePacket sent to the server, replacing the
 * normal interaction. The handler does nothing for other keys, a missing modifier, a crosshair not
 * on a block, no level, or a block that is not a PlateBlock. In the remaining case it cancels the
 * vanilla action and asks resolvePlacementHand which hand to place from.
 */
package me.telsario.tableware.client.event;

import me.telsario.tableware.Tableware;
import me.telsario.tableware.network.PlaceOnPlatePacket;
import me.telsario.tableware.network.TablewareNetwork;
import me.telsario.tableware.world.PlateBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Tableware.MOD_ID, value = Dist.CLIENT)
public final class TablewareClientEvents {
    private TablewareClientEvents() {
    }

    @SubscribeEvent
    public static void placeOnPlateWithControl(InputEvent.InteractionKeyMappingTriggered event) {
        // Both conditions must hold; any other key, or use without the modifier, falls through to
        // vanilla handling.
        if (!event.isUseItem() || !Screen.m_96637_()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (!(minecraft.f_91077_ instanceof BlockHitResult hit)
                || hit.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        BlockPos pos = hit.m_82425_();
        if (minecraft.f_91073_ == null
                || !(minecraft.f_91073_.m_8055_(pos).m_60734_() instanceof PlateBlock)) {
            return;
        }

        // Control + use on a plate places the held item on it via the server
        InteractionHand placementHand = resolvePlacementHand(minecraft, event.getHand());
        // The swing is suppressed and the event is cancelled even when no hand resolves, so
        // Control plus use on a plate with nothing usable does nothing. Only a resolved hand sends
        // the packet and is passed to the player's m_6674_.
        event.setSwingHand(false);
        event.setCanceled(true);
        if (placementHand != null) {
            TablewareNetwork.sendPlaceOnPlate(new PlaceOnPlatePacket(pos, placementHand));
            minecraft.f_91074_.m_6674_(placementHand);
        }
    }

    /**
     * For a main-hand event, the m_21205_ stack is tried first and the m_21206_ stack second, and
     * the first whose m_41619_ is false wins. For example, false gives MAIN_HAND, true then false
     * gives OFF_HAND, and true then true gives null. Any other hand is returned only if its own
     * stack's m_41619_ is false. A null player always yields null.
     */
    private static InteractionHand resolvePlacementHand(Minecraft minecraft, InteractionHand eventHand) {
        if (minecraft.f_91074_ == null) {
            return null;
        }

        if (eventHand == InteractionHand.MAIN_HAND) {
            if (!minecraft.f_91074_.m_21205_().m_41619_()) {
                return InteractionHand.MAIN_HAND;
            }
            if (!minecraft.f_91074_.m_21206_().m_41619_()) {
                return InteractionHand.OFF_HAND;
            }
            return null;
        }

        return minecraft.f_91074_.m_21120_(eventHand).m_41619_() ? null : eventHand;
    }
}
