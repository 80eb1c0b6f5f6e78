package me.telsario.tableware.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import me.telsario.tableware.Host;
import me.telsario.tableware.client.render.ChopsticksThirdPersonRenderer;
import me.telsario.tableware.network.ChopsticksPinchPacket;
import me.telsario.tableware.network.TablewareNetwork;
import me.telsario.tableware.world.ChopsticksItem;
import me.telsario.tableware.world.HeldBowl;
import me.telsario.tableware.world.TablewareItems;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.PacketDistributor;

import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ThirdPersonTest {
    private final Host host = new Host();
    private final RemotePlayer other = new RemotePlayer(host.level, "Other");
    private final ItemStack sticks = new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get());
    private MultiBufferSource.BufferSource recorded;

    ThirdPersonTest() {
        host.level.m_7967_(other);
        other.m_21008_(InteractionHand.MAIN_HAND, sticks);
        ItemStack bowl = new ItemStack(TablewareItems.WHITE_PORCELAIN_BOWL.get());
        for (ItemStack food : new ItemStack[] {new ItemStack(Items.APPLE), new ItemStack(Items.BREAD)}) {
            ItemStack carrier = new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get());
            ChopsticksItem.setHeldFood(carrier, food);
            HeldBowl.transfer(carrier, bowl);
        }
        other.m_21008_(InteractionHand.OFF_HAND, bowl);
    }

    /** Draws the other player through the buffered path; returns the glTF vertex count. */
    private int render() {
        recorded = new MultiBufferSource.BufferSource();
        host.client.m_91290_().m_114384_(other, 0, 0, 0, 0, 0, new PoseStack(), recorded::m_6299_, 0xF000F0);
        return held().size();
    }

    /** The glTF vertices drawn by the last render. */
    private List<Vector3f> held() {
        return recorded.types().stream().filter(type -> type.toString().contains("tableware_gltf"))
                .flatMap(type -> recorded.vertices(type).stream()).map(vertex -> vertex.position()).toList();
    }

    /**
     * The middle of the right hand's end drawn by the last render: the skin is drawn part by part
     * (head, body, then the right arm, whose fifth face, its vertices 16 to 19, is the hand's end).
     */
    private Vector3f hand() {
        Vector3f hand = new Vector3f();
        recorded.vertices(RenderType.m_110446_(other.m_108560_())).subList(64, 68)
                .forEach(vertex -> hand.add(vertex.position()));
        return hand.div(4);
    }

    /** A point of the other player's model where the last render drew it. */
    private static Vector3f drawn(Vector3f point) {
        return point.set(point.x, 1.501F - point.y, -point.z);
    }

    /** How far the middle of the last render's glTF vertices is from the drawn mouth. */
    private float heldToMouth() {
        Vector3f sum = new Vector3f();
        List<Vector3f> held = held();
        held.forEach(sum::add);
        return sum.div(held.size()).distance(drawn(ChopsticksThirdPersonRenderer.mouth(model())));
    }

    /** How far the point where the last render held the chopsticks is from the drawn hand's end. */
    private float gripToHand() {
        Vector3f grip = ChopsticksThirdPersonRenderer.hand(model(), HumanoidArm.RIGHT).m_85850_().m_252922_()
                .getTranslation(new Vector3f());
        return drawn(grip).distance(hand());
    }

    private HumanoidModel<?> model() {
        return host.client.m_91290_().getSkinMap().get("default").m_7200_();
    }

    @Test
    void otherPlayersShowHeldChopsticksAndBowlsWithTheirContents() {
        int both = render();
        assertEquals(16, recorded.vertexCount(RenderType.entityCutout(
                net.minecraft.client.renderer.entity.ItemRenderer.ATLAS)));
        other.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        int chopsticksOnly = render();
        other.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(0, render());
        assertTrue(chopsticksOnly > 0 && both > chopsticksOnly);
    }

    @Test
    void eatingReachesTheDrawnArmAndChopsticksTowardTheMouthAndAnEmptyPinchPulsesThenRests() {
        other.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        ChopsticksItem.setHeldFood(sticks, new ItemStack(Items.BREAD));
        render();
        float restToMouth = heldToMouth();
        float restGrip = gripToHand();
        Vector3f restHand = hand();
        other.m_6672_(InteractionHand.MAIN_HAND);
        for (int tick = 0; tick < 20; tick++) {
            host.level.tick();
            render();
        }
        assertTrue(heldToMouth() < restToMouth - 0.05F);
        // The arm drawn with the skin reaches too, and the chopsticks stay at its hand.
        assertTrue(hand().distance(restHand) > 0.1F);
        assertEquals(restGrip, gripToHand(), 1e-4F);

        other.m_5810_();
        ChopsticksItem.setHeldFood(sticks, ItemStack.f_41583_);
        TablewareNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player),
                new ChopsticksPinchPacket(other.m_19879_(), InteractionHand.MAIN_HAND));
        float peak = 0;
        for (int tick = 0; tick < 40; tick++) {
            host.level.tick();
            peak = Math.max(peak, ChopsticksThirdPersonRenderer.motion(other, HumanoidArm.RIGHT, 0).closure());
        }
        assertTrue(peak > 0.5F);
        assertEquals(0, ChopsticksThirdPersonRenderer.motion(other, HumanoidArm.RIGHT, 0).closure(), 0.01F);
        // The off hand holds no chopsticks: it rests.
        assertEquals(0, ChopsticksThirdPersonRenderer.motion(other, HumanoidArm.LEFT, 0).closure());
    }
}
