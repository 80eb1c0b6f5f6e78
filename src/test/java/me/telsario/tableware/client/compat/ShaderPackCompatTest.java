/*
 * Switches whether shader mods are reported loaded and whether a shader pack is on, and checks how
 * the tableware renderer's paths respond. With a mod loaded but no pack, instanced world drawing
 * stays on; once a pack is on, the debug line reports the RenderType path with zero instances and
 * both GPU paths decline the model. The second test also checks that a reload registers an Iris
 * PBR loader for GltfPbrTexture, that a second reload keeps that same loader, and that the
 * textures it loads match GltfPbrImages baked from the material. Each test calls restore in
 * finally, because these settings live on shared singletons.
 */
package me.telsario.tableware.client.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import me.telsario.tableware.Host;
import me.telsario.tableware.client.gltf.*;
import me.telsario.tableware.client.render.TablewareModels;
import me.telsario.tableware.world.TablewareBlocks;

import net.irisshaders.iris.api.v0.IrisApi;
import net.irisshaders.iris.texture.pbr.loader.PBRTextureLoader;
import net.irisshaders.iris.texture.pbr.loader.PBRTextureLoaderRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

/** Each test leaves no shader mod loaded and no pack on. */
class ShaderPackCompatTest {
    /**
     * ModList, IrisApi and the loader registry are shared instances, so anything a test sets on
     * them outlives the test unless restore undoes it.
     */
    private final Host host = new Host();
    private final ModList mods = ModList.get();
    private final IrisApi iris = IrisApi.getInstance();
    private final PBRTextureLoaderRegistry registry = PBRTextureLoaderRegistry.INSTANCE;

    @Test
    void aShaderPackMovesWorldFramesOffTheInstancedPath() {
        host.level.m_46597_(new BlockPos(0, 1, 1), TablewareBlocks.WHITE_PORCELAIN_BOWL.get().m_49966_());
        try {
            // With only the oculus mod marked loaded and no pack on, the one bowl is still drawn
            // instanced.
            mods.setLoaded("oculus", true);
            assertTrue(frame().startsWith("Tableware GPU: instanced; 1 world instances / 1 draws"));
            iris.setShaderPackInUse(true);
            assertTrue(frame().startsWith("Tableware GPU: shader pack active, RenderType path; 0 world instances"));
        } finally {
            restore();
        }
    }

    /** In this order, as the compat classes remember a registration for the rest of the run. */
    @Test
    void noShaderModThenIrisWithoutPackThenPackOn() throws Exception {
        try {
            host.client.reloadResources();
            // With no shader mod loaded, a reload registers no loader for the glTF PBR texture.
            assertNull(registry.getLoader(GltfPbrTexture.class));
            assertBatching(true);
            // Even without a shader mod, the buffered path draws with the PBR render types of the
            // model's materials.
            assertTrue(types(m -> Stream.of(GltfPbrRenderTypes.get(m))).containsAll(buffered(false)));

            mods.setLoaded("iris", true);
            host.client.reloadResources();
            PBRTextureLoader<?> loader = registry.getLoader(GltfPbrTexture.class);
            assertNotNull(loader);
            host.client.reloadResources();
            // The second reload must keep the loader from the first rather than register a new
            // one.
            assertSame(loader, registry.getLoader(GltfPbrTexture.class));
            assertBatching(true);
            assertTrue(types(m -> Stream.of(GltfPbrRenderTypes.get(m))).containsAll(buffered(false)));
            GltfMaterial material = model().materials().get(0);
            AbstractTexture texture = host.client.m_91097_().m_118506_(material.textureId());
            assertInstanceOf(GltfPbrTexture.class, texture);
            AbstractTexture[] maps = new AbstractTexture[2];
            // loadFor hands the normal map to slot 0 and the specular map to slot 1 through the
            // consumer.
            assertTrue(registry.loadFor(texture, host.client.m_91098_(), new PBRTextureLoader.PBRTextureConsumer() {
                public void acceptNormalTexture(AbstractTexture normal) {
                    maps[0] = normal;
                }

                public void acceptSpecularTexture(AbstractTexture specular) {
                    maps[1] = specular;
                }
            }));
            // The baked images close with the try block, and the two loaded textures are closed
            // explicitly inside it.
            try (GltfPbrImages baked = new GltfPbrImages(material.pbr())) {
                assertArrayEquals(baked.labNormal, pixels(maps[0], baked.labNormal.length));
                assertArrayEquals(baked.labSpecular, pixels(maps[1], baked.labSpecular.length));
                maps[0].close();
                maps[1].close();
            }

            iris.setShaderPackInUse(true);
            // Once a pack is on, the buffered path switches to the plain glTF render types,
            // whichever of the four cutout or translucent variants a material needs.
            assertBatching(false);
            assertTrue(types(m -> Stream.of(GltfRenderTypes.cutout(m.textureId()), GltfRenderTypes.cutoutNoCull(m.textureId()),
                    GltfRenderTypes.translucent(m.textureId()), GltfRenderTypes.translucentNoCull(m.textureId())))
                    .containsAll(buffered(true)));
            assertTrue(frame().contains("shader pack active"));
        } finally {
            restore();
        }
    }

    private void restore() {
        mods.setLoaded("iris", false);
        mods.setLoaded("oculus", false);
        iris.setShaderPackInUse(false);
        // Called after the flags are reset, so the renderer reads the restored state.
        GltfGpuRenderer.refreshShaderState();
        host.client.f_91066_.f_92063_ = false;
    }

    private String frame() {
        host.client.f_91066_.f_92063_ = true;
        host.client.renderFrame(0);
        // orElseThrow fails the test if the debug screen has no Tableware GPU line.
        return host.client.debugText().stream().filter(line -> line.startsWith("Tableware GPU")).findFirst().orElseThrow();
    }

    private static GltfModel model() {
        return GltfRepository.get(TablewareModels.WHITE_BOWL);
    }

    /** Both GPU paths take the model, or both decline it. */
    private static void assertBatching(boolean on) {
        GltfGpuRenderer.beginWorld();
        try {
            assertEquals(on, GltfGpuRenderer.submitWorld(model(), new PoseStack(), new MultiBufferSource.BufferSource(),
                    Minecraft.FULL_BRIGHT, OverlayTexture.f_118083_, 1, Set.of()));
        } finally {
            // Discarding in finally means a failed assertion leaves no world batch open for later
            // calls.
            GltfGpuRenderer.discardWorld();
        }
        assertEquals(on, GltfGpuRenderer.renderImmediate(model(), new PoseStack(), new MultiBufferSource.BufferSource(),
                Minecraft.FULL_BRIGHT, OverlayTexture.f_118083_, 1, Set.of(), false));
    }

    /** The types the buffered path emitted to; unless direct, the GPU paths are bypassed by a plain source. */
    private static Set<RenderType> buffered(boolean direct) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        GltfRenderer.render(model(), new PoseStack(), direct ? buffers : buffers::m_6299_, Minecraft.FULL_BRIGHT, 1);
        // An empty set here would make the containsAll checks in the tests pass without proving
        // anything.
        assertFalse(buffers.types().isEmpty());
        return buffers.types();
    }

    private static Set<RenderType> types(Function<GltfMaterial, Stream<RenderType>> type) {
        return model().materials().stream().flatMap(type).collect(Collectors.toSet());
    }

    private static int[] pixels(AbstractTexture texture, int count) {
        int[] out = new int[count];
        texture.bind();
        // Reads mip level 0 of the bound 2D texture as RGBA bytes, packed one int per texel, so
        // count must not exceed the texture's texel count.
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, out);
        return out;
    }
}
