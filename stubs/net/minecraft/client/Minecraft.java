// Stand-in for the host (Minecraft 1.20.1 with Forge 47): the client. start() opens a hidden GL
// window, loads the mods and runs Forge's client set-up events (shaders, renderers, reload
// listeners); the client then joins a level, connects to its player on the integrated server,
// ticks, dispatches the use key as the game does, and draws frames into its main render target.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.GameShuttingDownEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * In this stub the client draws only other entities, block entities and first-person items, always
 * at full-bright light, and sends the use key straight to the server player's game mode; the real
 * client also draws terrain, sky and particles, takes light from the level and talks to the server
 * through packets.
 */
public class Minecraft {
    /** Sky and block light both at 15. */
    public static final int FULL_BRIGHT = 0xF000F0;
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public HitResult f_91077_;
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_;

    private final Window window;
    private final ResourceManager resources;
    private final TextureManager textures;
    private final RenderBuffers renderBuffers;
    private final RenderTarget mainTarget;
    private final ItemRenderer itemRenderer;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityWithoutLevelRenderer blockEntityWithoutLevelRenderer;
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private final ClientPacketListener packetListener = new ClientPacketListener(this);
    private float partialTick;

    private Minecraft(int width, int height) {
        window = new Window(width, height);
        resources = ResourceManager.classpath(Minecraft.class.getClassLoader());
        textures = new TextureManager(resources);
        f_91063_ = new GameRenderer();
        renderBuffers = new RenderBuffers();
        mainTarget = new RenderTarget(width, height);
        itemRenderer = new ItemRenderer(resources, textures);
        // The player skin is vanilla art: a blank placeholder of one plain colour stands in.
        NativeImage skin = new NativeImage(1, 1, false);
        skin.m_84988_(0, 0, 0xFF8FB3D9);
        textures.m_118495_(AbstractClientPlayer.SKIN, new DynamicTexture(skin));
        blockEntityWithoutLevelRenderer = new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels);
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Opens the window, loads the mods and runs the client set-up events, then the first reload. */
    public static Minecraft start(int width, int height) {
        if (instance != null) {
            throw new IllegalStateException("The client is already running");
        }
        instance = new Minecraft(width, height);
        ModLoader loader = ModLoader.get() == null ? ModLoader.load(Dist.CLIENT) : ModLoader.get();
        loader.postMod(new RegisterShadersEvent(instance.resources));
        BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(instance.itemRenderer);
        loader.postMod(new EntityRenderersEvent.RegisterRenderers((type, provider) ->
                instance.blockEntityRenderDispatcher.register(type, provider.m_173570_(context))));
        loader.postMod(new EntityRenderersEvent.AddLayers(instance.entityRenderDispatcher.getSkinMap()));
        RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
        loader.postMod(reload);
        instance.reloadListeners.addAll(reload.listeners());
        instance.reloadResources();
        return instance;
    }

    /** Runs every reload listener: its preparation, then its apply. */
    public void reloadResources() {
        for (PreparableReloadListener listener : reloadListeners) {
            listener.reload(resources, ProfilerFiller.INACTIVE);
        }
    }

    /** Enters a level as the given player and connects it to its player on the server. */
    public void joinWorld(ClientLevel level, LocalPlayer player, ServerPlayer serverPlayer) {
        f_91073_ = level;
        f_91074_ = player;
        player.m_20234_(serverPlayer.m_19879_());
        level.m_7967_(player);
        Connection.connect(serverPlayer, packetListener, NetworkRegistry.versions());
    }

    /** Leaves the level: Forge's logging-out event, then the connection ends. */
    public void disconnect() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        if (Connection.current() != null) {
            Connection.current().disconnect();
        }
        f_91073_ = null;
        f_91074_ = null;
        f_91077_ = null;
    }

    /** Forge's shutting-down event, then the window closes and the client is gone. */
    public void shutdown() {
        MinecraftForge.EVENT_BUS.post(new GameShuttingDownEvent());
        mainTarget.close();
        textures.close();
        f_91063_.close();
        window.close();
        instance = null;
    }

    /** One client tick. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91073_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * The use key: each hand in turn fires Forge's key event (cancelling ends the press), then the
     * click on the targeted block or in the air runs on the client and on the player's server side.
     */
    public InteractionResult startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(true, hand);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shouldSwingHand()) {
                    f_91074_.m_6674_(hand);
                }
                return InteractionResult.FAIL;
            }
            ServerPlayer server = Connection.current().serverPlayer();
            // Only block hits are handled; the real client also handles entity hits, and goes
            // through its multiplayer game mode, which sends packets, rather than calling the
            // server player's game mode directly.
            if (f_91077_ instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
                InteractionResult result = ServerPlayerGameMode.useItemOn(f_91074_, hand, hit);
                ServerPlayerGameMode.useItemOn(server, hand, hit);
                if (result.m_19077_()) {
                    return result;
                }
            }
            InteractionResult result = ServerPlayerGameMode.useItem(f_91074_, hand);
            ServerPlayerGameMode.useItem(server, hand);
            if (result.m_19077_()) {
                return result;
            }
        }
        return InteractionResult.PASS;
    }

    /** The F3 screen's left column, with the lines mods add. */
    public List<String> debugText() {
        CustomizeGuiOverlayEvent.DebugText event = new CustomizeGuiOverlayEvent.DebugText();
        MinecraftForge.EVENT_BUS.post(event);
        return event.getLeft();
    }

    /**
     * Draws one frame into the main render target: the level's other entities and block entities
     * seen from the player's eyes, with Forge's level stages around them, then the first-person
     * hands.
     */
    public void renderFrame(float partial) {
        partialTick = partial;
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        mainTarget.bindWrite();
        mainTarget.clear(0.45F, 0.62F, 0.9F, 1.0F);
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70),
                (float) mainTarget.f_83915_ / mainTarget.f_83916_, 0.05F, 256.0F);
        RenderSystem.setProjectionMatrix(projection);
        RenderSystem.getModelViewMatrix().identity();
        RenderSystem.setShaderLights(new Vector3f(0.2F, 1.0F, -0.7F).normalize(),
                new Vector3f(-0.2F, 1.0F, 0.7F).normalize());
        MultiBufferSource.BufferSource buffers = renderBuffers.m_110104_();
        if (f_91073_ != null && f_91074_ != null) {
            PoseStack pose = new PoseStack();
            pose.m_252781_(Axis.f_252529_.m_252977_(f_91074_.m_146909_()));
            pose.m_252781_(Axis.f_252436_.m_252977_(f_91074_.m_146908_() + 180.0F));
            RenderSystem.setInverseViewRotationMatrix(new Matrix3f(pose.m_85850_().m_252943_()).invert());
            double cameraX = f_91074_.m_20185_();
            double cameraY = f_91074_.m_20186_() + f_91074_.m_20192_();
            double cameraZ = f_91074_.m_20189_();
            // Only three of Forge's level render stages fire here; the real renderer posts further
            // stages in between, such as after sky, solid blocks and entities.
            post(RenderLevelStageEvent.Stage.AFTER_CUTOUT_BLOCKS, pose, projection);
            for (Entity entity : f_91073_.entities()) {
                if (entity != f_91074_) {
                    // Light is always FULL_BRIGHT in this stub, while the real renderer passes the
                    // packed light at the entity's position.
                    entityRenderDispatcher.m_114384_(entity, entity.m_20185_() - cameraX, entity.m_20186_() - cameraY,
                            entity.m_20189_() - cameraZ, entity.m_146908_(), partial, pose, buffers, FULL_BRIGHT);
                }
            }
            for (Map.Entry<?, BlockEntity> entry : f_91073_.blockEntities().entrySet()) {
                blockEntityRenderDispatcher.render(entry.getValue(), partial, pose, cameraX, cameraY, cameraZ, buffers);
            }
            buffers.m_109911_();
            post(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, pose, projection);
            post(RenderLevelStageEvent.Stage.AFTER_LEVEL, pose, projection);
            RenderSystem.setInverseViewRotationMatrix(new Matrix3f());
            org.lwjgl.opengl.GL11.glClear(org.lwjgl.opengl.GL11.GL_DEPTH_BUFFER_BIT);
            renderHands(partial, buffers);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
    }

    private void post(RenderLevelStageEvent.Stage stage, PoseStack pose, Matrix4f projection) {
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, projection, partialTick));
    }

    /**
     * Each hand fires Forge's RenderHandEvent; unless cancelled, its item is drawn with the item's
     * Forge hand transform, or the plain one when the item has none.
     */
    private void renderHands(float partial, MultiBufferSource.BufferSource buffers) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = f_91074_.m_21120_(hand);
            PoseStack pose = new PoseStack();
            if (MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, buffers, FULL_BRIGHT, partial, 0, 0, stack))
                    || stack.m_41619_()) {
                continue;
            }
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? f_91074_.m_5737_() : f_91074_.m_5737_().m_20828_();
            if (!IClientItemExtensions.of(stack).applyForgeHandTransform(pose, f_91074_, arm, stack, partial, 0, 0)) {
                // The real hand renderer also applies equip progress, swing and view bobbing; here
                // only this fixed offset is used when no Forge transform applies.
                pose.m_85837_((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56, -0.52, -0.72);
            }
            itemRenderer.m_269128_(stack, arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, FULL_BRIGHT, OverlayTexture.f_118083_, pose, buffers,
                    f_91073_, 0);
        }
        buffers.m_109911_();
    }

    public float m_91296_() {
        return partialTick;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public BlockEntityWithoutLevelRenderer blockEntityWithoutLevelRenderer() {
        return blockEntityWithoutLevelRenderer;
    }

    public TextureManager m_91097_() {
        return textures;
    }

    public ResourceManager m_91098_() {
        return resources;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public RenderTarget m_91385_() {
        return mainTarget;
    }
}
