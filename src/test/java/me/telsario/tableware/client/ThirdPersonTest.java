package me.telsario.tableware.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import me.telsario.tableware.Host;
import me.telsario.tableware.client.render.ChopsticksMotion;
import me.telsario.tableware.client.render.ChopsticksThirdPersonRenderer;
import me.telsario.tableware.network.ChopsticksPinchPacket;
import me.telsario.tableware.network.TablewareNetwork;
import me.telsario.tableware.world.ChopsticksItem;
import me.telsario.tableware.world.HeldBowl;
import me.telsario.tableware.world.TablewareItems;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.PacketDistributor;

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
        return recorded.types().stream().filter(type -> type.toString().contains("tableware_gltf"))
                .mapToInt(recorded::vertexCount).sum();
    }

    /** The distance from the middle of the drawn chopsticks to the mouth. */
    private float chopsticksToMouth() {
        render();
        Vector3f sum = new Vector3f();
        int count = 0;
        for (RenderType type : recorded.types()) {
            if (type.toString().contains("tableware_gltf")) {
                for (var vertex : recorded.vertices(type)) {
                    sum.add(vertex.position());
                    count++;
                }
            }
        }
        var model = host.client.m_91290_().getSkinMap().get("default").m_7200_();
        Vector3f mouth = ChopsticksThirdPersonRenderer.mouth(model);
        return sum.div(count).distance(mouth.x, 1.501F - mouth.y, -mouth.z);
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
    void eatingReachesTowardTheMouthAndAnEmptyPinchPulsesThenRests() {
        float rest = chopsticksToMouth();
        ChopsticksItem.setHeldFood(sticks, new ItemStack(Items.BREAD));
        other.m_6672_(InteractionHand.MAIN_HAND);
        for (int tick = 0; tick < 20; tick++) {
            host.level.tick();
            render();
        }
        assertTrue(chopsticksToMouth() < rest - 0.05F);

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

    @Test
    void theLocalPlayerSharesItsFirstPersonTrack() {
        host.local.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(TablewareItems.WOODEN_CHOPSTICKS.get()));
        ChopsticksMotion.pinchEmpty(host.local.m_19879_(), InteractionHand.MAIN_HAND);
        host.local.f_19797_ += 3;
        float firstPerson = ChopsticksMotion.sample(host.local, InteractionHand.MAIN_HAND, 0).closure();
        assertTrue(firstPerson > 0);
        assertEquals(firstPerson, ChopsticksThirdPersonRenderer.motion(host.local, HumanoidArm.RIGHT, 0).closure());
    }
}
