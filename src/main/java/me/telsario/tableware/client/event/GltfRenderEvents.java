/*
 * Client game-bus handlers that drive GltfGpuRenderer's per-frame cycle. At the start of each
 * render tick the environment is reset, leftover world state is discarded and shader state is
 * refreshed. The world batch opens after cutout blocks, is flushed with the stage's projection
 * matrix after block entities, and is discarded after the level. Logging out and shutting down
 * clear the renderer, and the debug overlay gains one line of its text.
 */
package me.telsario.tableware.client.event;

import me.telsario.tableware.Tableware;
import me.telsario.tableware.client.gltf.GltfEnvironment;
import me.telsario.tableware.client.gltf.GltfGpuRenderer;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.GameShuttingDownEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Tableware.MOD_ID, value = Dist.CLIENT)
public final class GltfRenderEvents {
    private GltfRenderEvents() {
    }

    @SubscribeEvent
    public static void renderStage(RenderLevelStageEvent event) {
        // Beginning at AFTER_CUTOUT_BLOCKS and flushing at AFTER_BLOCK_ENTITIES places anything
        // submitted between those stages inside one begin/flush pair. The discard at AFTER_LEVEL
        // drops whatever remains.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS) {
            GltfGpuRenderer.beginWorld();
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
            GltfGpuRenderer.flushWorld(event.getProjectionMatrix());
        } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            GltfGpuRenderer.discardWorld();
        }
    }

    @SubscribeEvent
    public static void renderTick(TickEvent.RenderTickEvent event) {
        // Only the START phase acts. Discarding here as well as at AFTER_LEVEL means each frame
        // starts with no world batch carried over, even when the level stages did not all fire.
        if (event.phase == TickEvent.Phase.START) {
            GltfEnvironment.resetFrame();
            GltfGpuRenderer.discardWorld();
            GltfGpuRenderer.refreshShaderState();
        }
    }

    @SubscribeEvent
    public static void disconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        GltfGpuRenderer.clear();
    }

    @SubscribeEvent
    public static void shutdown(GameShuttingDownEvent event) {
        GltfGpuRenderer.clear();
    }

    @SubscribeEvent
    public static void debugText(CustomizeGuiOverlayEvent.DebugText event) {
        // The line is added only while the checked client option flag f_92063_ is set.
        if (Minecraft.m_91087_().f_91066_.f_92063_) {
            event.getLeft().add(GltfGpuRenderer.debugText());
        }
    }
}
