/*
 * Stand-in for Minecraft's GameRenderer: owns the overlay texture and the camera, turns the
 * attack click into a hit on the entity in view, and shows a used totem's item for 40 ticks.
 * extractWorld() is the world part of a frame: it fills the frame with the sky colour the
 * SkyRenderer extracts and submits the players in view (their render layers) to a collector that
 * records the geometry, in first person also the items in hand and the fire overlay; hitboxes are
 * recorded as render states while renderHitBoxes is on. Nothing of the world is drawn beyond the
 * sky colour and the totem pop (the item's placeholder in the middle, shrinking over its 40
 * ticks); a changed frame content is logged.
 */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.HitboxRenderState;
import net.minecraft.client.renderer.state.level.SkyRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameRenderer {
    private static final Logger LOG = LoggerFactory.getLogger("World");
    /** How far the player reaches with an attack, in blocks. */
    public static final double REACH = 3.0;
    public static final int ITEM_ACTIVATION_TICKS = 40;
    /** Size of the totem pop when it starts, in GUI units. */
    public static final float ITEM_ACTIVATION_SIZE = 48f;
    private static final int FULL_BRIGHT = 0x00F000F0;

    private final Minecraft minecraft;
    private final OverlayTexture overlayTexture = new OverlayTexture();
    private final Camera mainCamera = new Camera();
    private final SkyRenderer skyRenderer = new SkyRenderer();
    private final SkyRenderState skyRenderState = new SkyRenderState();
    private final AvatarRenderer avatarRenderer = new AvatarRenderer();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final ScreenEffectRenderer screenEffectRenderer = new ScreenEffectRenderer();
    /** Host: record the hitboxes of the entities in view (the debug hitbox view). */
    public boolean renderHitBoxes;
    private SubmitNodeCollector submits = new SubmitNodeCollector();
    private List<HitboxRenderState> hitboxes = List.of();
    private String lastContent = "";
    private ItemStack itemActivationItem;
    private int itemActivationTicks;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public OverlayTexture overlayTexture() { return overlayTexture; }

    public Camera getMainCamera() { return mainCamera; }

    /** Host: the attack click; hits the entity in view within reach and swings the arm. */
    public void attack() {
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null || minecraft.gameMode == null) return;
        Entity target = minecraft.level.pick(player, REACH);
        if (target != null) minecraft.gameMode.attack(player, target);
        player.swing(InteractionHand.MAIN_HAND);
    }

    /** Host: the use click; the stand-in world has nothing to use. */
    public void use() {
    }

    public void displayItemActivation(ItemStack stack) {
        itemActivationItem = stack;
        itemActivationTicks = ITEM_ACTIVATION_TICKS;
        LOG.info("item activation {}", stack);
    }

    /** Host: the item shown by displayItemActivation, or null once it has run out. */
    public ItemStack itemActivationItem() { return itemActivationItem; }

    /** Host: one client tick. */
    public void tick() {
        if (itemActivationTicks > 0 && --itemActivationTicks == 0) itemActivationItem = null;
    }

    /** Host: the world part of a frame, see the class comment. */
    public void extractWorld(GuiGraphicsExtractor g, float partialTick) {
        ClientLevel level = minecraft.level;
        LocalPlayer player = minecraft.player;
        if (level == null || player == null) return;
        mainCamera.setup(player);
        skyRenderer.extractRenderState(level, partialTick, mainCamera, skyRenderState);
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), skyRenderState.skyColor);

        boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();
        Vec3 cam = mainCamera.getPosition();
        SubmitNodeCollector out = new SubmitNodeCollector();
        List<HitboxRenderState> boxes = new ArrayList<>();
        List<Integer> players = new ArrayList<>();
        for (Entity e : level.entitiesForRendering()) {
            // In first person the own body is not in view.
            if (e == player && firstPerson) continue;
            if (e instanceof Player p) {
                PoseStack pose = new PoseStack();
                Vec3 pos = p.position();
                pose.translate((float) (pos.x - cam.x), (float) (pos.y - cam.y), (float) (pos.z - cam.z));
                avatarRenderer.submit(avatarRenderer.createRenderState(p, partialTick), pose, out, FULL_BRIGHT);
                players.add(p.getId());
            }
            if (renderHitBoxes) {
                AABB b = e.getBoundingBox();
                Vec3 pos = e.position();
                boxes.add(new HitboxRenderState(b.minX - pos.x, b.minY - pos.y, b.minZ - pos.z,
                        b.maxX - pos.x, b.maxY - pos.y, b.maxZ - pos.z, 0f, 0f, 0f, 1f, 1f, 1f));
            }
        }
        if (firstPerson) {
            itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), out, player, FULL_BRIGHT);
            screenEffectRenderer.renderScreenEffect(player, out);
        }
        submits = out;
        hitboxes = List.copyOf(boxes);
        extractItemActivation(g, partialTick);

        int vertices = 0;
        for (SubmitNodeCollector.Submission s : out.submissions()) vertices += s.vertices().size();
        String content = "players " + players + ": " + out.submissions().size() + " geometry submissions ("
                + vertices + " vertices), items " + out.items() + ", " + hitboxes.size() + " hitboxes " + hitboxes;
        if (!content.equals(lastContent)) {
            lastContent = content;
            LOG.info("world frame: sky #{}, {}", String.format("%08X", skyRenderState.skyColor), content);
        }
    }

    private void extractItemActivation(GuiGraphicsExtractor g, float partialTick) {
        if (itemActivationItem == null) return;
        float t = (ITEM_ACTIVATION_TICKS - itemActivationTicks + partialTick) / ITEM_ACTIVATION_TICKS;
        g.pose().pushMatrix();
        g.pose().translate(g.guiWidth() / 2f, g.guiHeight() / 2f);
        g.pose().scale(ITEM_ACTIVATION_SIZE * Math.max(0f, 1f - t) / 16f);
        g.item(itemActivationItem, -8, -8);
        g.pose().popMatrix();
    }

    /** Host: the sky state of the last world frame. */
    public SkyRenderState skyRenderState() { return skyRenderState; }

    /** Host: what the last world frame submitted. */
    public SubmitNodeCollector submits() { return submits; }

    /** Host: the hitboxes of the last world frame. */
    public List<HitboxRenderState> hitboxes() { return hitboxes; }
}
