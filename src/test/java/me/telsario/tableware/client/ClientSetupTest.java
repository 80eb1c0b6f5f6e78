/*
 * Exercises the client side of the mod inside a live Host. The tests cover shader registration and
 * uniforms, glTF render types, immediate drawing, and texture replacement on resource reload. They
 * also check that the chopsticks pinch packet reaches the local player, and how the GPU renderer's
 * debug line, scene-color texture and resident meshes are released on disconnect and on game
 * shutdown. Each test builds a new Host, which reuses the one client but disconnects any earlier
 * session first.
 */
package me.telsario.tableware.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.*;

import me.telsario.tableware.Host;
import me.telsario.tableware.client.gltf.*;
import me.telsario.tableware.client.render.*;
import me.telsario.tableware.network.*;
import me.telsario.tableware.world.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.*;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

class ClientSetupTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private final Host host = new Host();
    private final Minecraft mc = host.client;

    /**
     * Posts a fresh RegisterShadersEvent to the mod bus and returns what the mod added to it, in
     * order. The tests rely on index 0 being the surface shader and index 1 the instanced one.
     */
    private List<ShaderInstance> shaders() {
        var event = new RegisterShadersEvent(mc.m_91098_());
        ModLoader.get().postMod(event);
        return event.shaders();
    }

    /**
     * The overlay flag must be set before reading, because with it off debugText is empty. The
     * first line carries the mod's GPU statistics.
     */
    private String debug() {
        mc.f_91066_.f_92063_ = true;
        return mc.debugText().get(0);
    }

    /**
     * Bumps the local player's f_19797_ field by one before sampling at partial tick 0, so each
     * call reads the chopsticks track one tick later than the last.
     */
    private float closure() {
        host.local.f_19797_++;
        return ChopsticksMotion.sample(host.local, MAIN, 0).closure();
    }

    @Test
    void setUpLinksShadersAndReloadReplacesModels() {
        var shaders = shaders();
        assertEquals(List.of("tableware:gltf_surface", "tableware:gltf_instanced"), shaders.stream().map(ShaderInstance::getName).toList());
        for (ShaderInstance shader : shaders) {
            assertEquals(Set.of("Sampler0", "Sampler1", "Sampler2", "MaterialMap", "NormalMap", "SceneColor", "SceneDepth"),
                    Set.copyOf(shader.getSamplerNames()));
            // Both shaders must expose every one of these uniforms; a name missing from a program
            // fails with the shader and uniform in the message.
            for (String uniform : ("ModelViewMat ProjMat IViewRotMat ColorModulator FogStart FogEnd FogColor FogShape Light0_Direction"
                    + " Light1_Direction PbrEnabled DielectricF0 NormalMapEnabled Perspective SceneReflectionEnabled").split(" ")) {
                assertFalse(shader.m_173356_(uniform).isAbsent(), shader + " " + uniform);
            }
        }
        var bowl = GltfRepository.get(TablewareModels.WHITE_BOWL);
        var surface = GltfPbrRenderTypes.get(bowl.materials().get(0));
        // The render type built for the bowl's first material must bind the surface shader as the
        // active one.
        surface.setupRenderState();
        assertSame(shaders.get(0), RenderSystem.getShader());
        surface.clearRenderState();
        assertTrue(GltfGpuRenderer.renderImmediate(bowl, new PoseStack(), new MultiBufferSource.BufferSource(),
                Minecraft.FULL_BRIGHT, OverlayTexture.f_118083_, 1, Set.of(), false));
        assertNotNull(shaders.get(1).getSampler("Sampler0"));

        var textures = mc.m_91097_();
        // The texture object from before the reload must have lost its GL id afterwards. Each
        // model's base, parameters and normal textures must then be registered again under the
        // same paths.
        var first = textures.m_118506_(new ResourceLocation("tableware", "gltf/panzi/texture/material_0"));
        mc.reloadResources();
        assertFalse(first.hasId());
        for (String model : List.of("panzi", "white_porcelain_bowl", "blue_white_porcelain_bowl", "wooden_chopsticks")) {
            for (String map : List.of("", "/parameters", "/normal")) {
                assertTrue(textures.isRegistered(new ResourceLocation("tableware", "gltf/" + model + "/texture/material_0" + map)));
            }
        }
        // The debug line must count four resident meshes, matching the four models checked above.
        assertTrue(debug().contains("; 4 meshes / "), debug());
    }

    @Test
    void pinchPacketStartsTheLocalTrack() {
        host.local.m_21008_(MAIN, new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()));
        // Sent for the server player to everyone tracking it and to itself; the client's player
        // already holds chopsticks in the main hand, so one tick later the track reads a closure
        // of 0.5.
        TablewareNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> host.player),
                new ChopsticksPinchPacket(host.player.m_19879_(), MAIN));
        assertEquals(0.5F, closure(), 1e-4F);
    }

    @Test
    void debugLineAndReleaseOnLogoutShutdownFrameStart() {
        mc.f_91066_.f_92063_ = false;
        assertTrue(mc.debugText().isEmpty());
        var instanced = shaders().get(1);
        // A plate at (0, 1, 1) sits on the floor just south of the player. One rendered frame must
        // therefore report one world instance and one draw.
        host.level.m_46597_(new BlockPos(0, 1, 1), TablewareBlocks.PLATE.get().m_49966_());
        mc.renderFrame(0);
        assertTrue(debug().startsWith("Tableware GPU: instanced; 1 world instances / 1 draws / 116 B streamed; "), debug());
        // The instanced shader's SceneColor sampler holds the GL name of the scene copy texture,
        // which must exist after the frame.
        int sceneCopy = (Integer) instanced.getSampler("SceneColor");
        assertTrue(GL11.glIsTexture(sceneCopy));
        host.local.m_21008_(MAIN, new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()));
        // Starting a pinch before disconnecting lets the rejoin below show that the track was
        // cleared.
        ChopsticksMotion.pinchEmpty(host.local.m_19879_(), MAIN);

        mc.disconnect();
        // Disconnect deletes the scene copy texture and zeroes every counter, including resident
        // meshes.
        assertFalse(GL11.glIsTexture(sceneCopy));
        assertTrue(debug().endsWith(" 0 world instances / 0 draws / 0 B streamed; 0 meshes / 0 B resident"), debug());
        mc.joinWorld(host.level, host.local, host.player);
        assertEquals(0, closure());

        // The next frame loads meshes again, and the shutdown event must free them all.
        mc.renderFrame(0);
        assertFalse(debug().endsWith(" 0 meshes / 0 B resident"));
        MinecraftForge.EVENT_BUS.post(new GameShuttingDownEvent());
        assertTrue(debug().endsWith(" 0 meshes / 0 B resident"), debug());

        // The submission is accepted, but the frame-start render tick that follows leaves nothing
        // for flushWorld, which reports zero world instances.
        GltfGpuRenderer.beginWorld();
        assertTrue(GltfGpuRenderer.submitWorld(GltfRepository.get(TablewareModels.CHOPSTICKS), new PoseStack(),
                mc.m_91269_().m_110104_(), Minecraft.FULL_BRIGHT, OverlayTexture.f_118083_, 1, Set.of()));
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0));
        GltfGpuRenderer.flushWorld(RenderSystem.getProjectionMatrix());
        assertTrue(debug().contains(" 0 world instances"), debug());
    }
}
