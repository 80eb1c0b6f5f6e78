/*
 * Client-only mod-bus wiring for rendering. It registers two glTF shaders, handing each loaded
 * shader to GltfPbrTexture's render types or to GltfGpuRenderer, and adds block-entity renderers
 * for the plate, bowl and chopsticks. It adds one layer to every player skin for held tableware,
 * and a reload listener that rescans glTF models into GltfRepository. Every member is a static
 * event handler, and the private constructor keeps the class from being instantiated.
 */
package me.telsario.tableware.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.util.Map;

import me.telsario.tableware.Tableware;
import me.telsario.tableware.client.gltf.GltfGpuRenderer;
import me.telsario.tableware.client.gltf.GltfModel;
import me.telsario.tableware.client.gltf.GltfPbrRenderTypes;
import me.telsario.tableware.client.gltf.GltfRepository;
import me.telsario.tableware.client.render.BowlBlockEntityRenderer;
import me.telsario.tableware.client.render.ChopsticksBlockEntityRenderer;
import me.telsario.tableware.client.render.ChopsticksThirdPersonRenderer;
import me.telsario.tableware.client.render.DishThirdPersonRenderer;
import me.telsario.tableware.client.render.PlateBlockEntityRenderer;
import me.telsario.tableware.world.ChopsticksItem;
import me.telsario.tableware.world.HeldBowl;
import me.telsario.tableware.world.TablewareBlockEntities;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Tableware.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TablewareClient {
    private TablewareClient() {
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        // Each ShaderInstance pairs a shader resource with a vertex format, and Forge passes the
        // loaded instance to the callback. The surface shader uses a vanilla format and the
        // instanced shader uses GltfGpuRenderer.SHADER_FORMAT, so each renderer must feed vertices
        // in its own shader's format. An IOException while loading propagates out of this handler.
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation(Tableware.MOD_ID, "gltf_surface"), DefaultVertexFormat.f_85812_),
                GltfPbrRenderTypes::setShader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation(Tableware.MOD_ID, "gltf_instanced"), GltfGpuRenderer.SHADER_FORMAT),
                GltfGpuRenderer::setShader);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The block-entity types are read with get() from their registry objects, and each
        // renderer is built through its constructor reference.
        event.registerBlockEntityRenderer(TablewareBlockEntities.PLATE.get(), PlateBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(TablewareBlockEntities.BOWL.get(), BowlBlockEntityRenderer::new);
        event.registerBlockEntityRenderer(TablewareBlockEntities.CHOPSTICKS.get(), ChopsticksBlockEntityRenderer::new);
    }

    /**
     * Both player skins get one layer that draws the chopsticks or bowl each arm holds; the arms
     * were posed before the body was drawn, by the held items' arm poses.
     */
    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            renderer.m_115326_(new RenderLayer<>(renderer) {
                @Override
                public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
                        float headPitch) {
                    // The arm equal to the player's m_5737_ value reads the MAIN_HAND stack and
                    // the other arm reads OFF_HAND, so each arm draws whatever its own hand holds.
                    for (HumanoidArm arm : HumanoidArm.values()) {
                        ItemStack stack = player.m_21120_(
                                player.m_5737_() == arm ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                        // The ChopsticksItem test comes first, so a chopsticks stack never reaches
                        // the bowl test. Only the chopsticks renderer also receives the player.
                        if (stack.m_41720_() instanceof ChopsticksItem) {
                            ChopsticksThirdPersonRenderer.render(player, stack, arm, m_117386_(), pose, buffers, light);
                        } else if (HeldBowl.isBowl(stack)) {
                            DishThirdPersonRenderer.render(stack, arm, m_117386_(), pose, buffers, light);
                        }
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void registerReloadListener(RegisterClientReloadListenersEvent event) {
        // SimplePreparableReloadListener runs the scanning override as its preparation step and
        // passes the returned map to the second override, which applies it.
        event.registerReloadListener(new SimplePreparableReloadListener<Map<ResourceLocation, GltfModel>>() {
            @Override
            protected Map<ResourceLocation, GltfModel> m_5944_(ResourceManager resources, ProfilerFiller profiler) {
                return GltfRepository.scan(resources);
            }

            @Override
            protected void m_5787_(Map<ResourceLocation, GltfModel> models, ResourceManager resources,
                    ProfilerFiller profiler) {
                // Only the map's values are passed, so the ResourceLocation keys are dropped and
                // the repository receives the whole scanned set in one call.
                GltfRepository.replace(models.values());
            }
        });
    }
}
