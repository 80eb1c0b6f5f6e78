package me.telsario.tableware.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.*;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import me.telsario.tableware.client.gltf.*;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.junit.jupiter.api.Test;

class GltfLoaderTest {
    private static final float[] DATA = {0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 1};
    private static final byte[] PNG = png(0xFF102030, 0x80FFFFFF);
    /** #B, #I, #V: the buffer, the image, a second view. */
    private static final String JSON = """
            {'asset':{'version':'2.0'},'scenes':[{'nodes':[0]}],'nodes':[{'name':'Top','children':[1],'translation':[0,2,0]},
            {'name':'Tri','mesh':0,'scale':[2,2,2]}],'meshes':[{'primitives':[{'attributes':{'POSITION':0,'NORMAL':1,'TEXCOORD_0':2},
            'indices':3}]}],'materials':[{'pbrMetallicRoughness':{'baseColorFactor':[1,0.5,0.25,1],'baseColorTexture':{'index':0},
            'roughnessFactor':0.25},'normalTexture':{'index':0,'scale':2}}],'textures':[{'source':0}],'images':[#I],'buffers':[#B],
            'bufferViews':[{'buffer':0,'byteLength':104}#V],'accessors':[{'bufferView':0,'componentType':5126,'count':3,'type':'VEC3'},
            {'bufferView':0,'byteOffset':36,'componentType':5126,'count':3,'type':'VEC3'},{'bufferView':0,'byteOffset':72,
            'componentType':5126,'count':3,'type':'VEC2'},{'bufferView':0,'byteOffset':96,'componentType':5123,'count':3,'type':'SCALAR'}]}""";
    private static final String BUF = "{'byteLength':104,'uri':'" + data(bin(false)) + "'}";
    private static final String IMG = "{'uri':'" + data(PNG) + "'}";

    private static byte[] png(int... argb) {
        var image = new BufferedImage(argb.length, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, argb.length, 1, argb, 0, argb.length);
        var out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] bin(boolean glb) {
        var b = ByteBuffer.allocate(glb ? 104 + PNG.length : 104).order(ByteOrder.LITTLE_ENDIAN);
        for (float f : DATA) {
            b.putFloat(f);
        }
        b.putShort((short) 0).putShort((short) 1).putShort((short) 2).position(104);
        return (glb ? b.put(PNG) : b).array();
    }

    private static String data(byte[] bytes) {
        return "data:application/octet-stream;base64," + Base64.getEncoder().encodeToString(bytes);
    }

    private static String gltf(String json, String buffer, String image, String view) {
        return json.replace("#B", buffer).replace("#I", image).replace("#V", view).replace('\'', '"');
    }

    private static byte[] glb(int imageLength) {
        byte[] json = gltf(JSON, "{'byteLength':" + (104 + PNG.length) + "}", "{'bufferView':1}",
                ",{'buffer':0,'byteOffset':104,'byteLength':" + imageLength + "}").getBytes();
        byte[] bin = bin(true);
        int jl = json.length + 3 & ~3;
        int bl = bin.length + 3 & ~3;
        var b = ByteBuffer.allocate(28 + jl + bl).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x46546C67).putInt(2).putInt(28 + jl + bl).putInt(jl).putInt(0x4E4F534A).put(json);
        while (b.position() < 20 + jl) {
            b.put((byte) ' ');
        }
        return b.putInt(bl).putInt(0x004E4942).put(bin).array();
    }

    /** Loads the first file; each path is followed by its text or bytes. */
    private static GltfModel load(Object... files) throws IOException {
        return GltfLoader.load(new ResourceLocation("t", (String) files[0]), new ResourceManager() {
            @Override
            public Optional<Resource> m_213713_(ResourceLocation id) {
                for (int i = 0; i < files.length; i += 2) {
                    if (files[i].equals(id.m_135815_())) {
                        byte[] b = files[i + 1] instanceof String s ? s.getBytes() : (byte[]) files[i + 1];
                        return Optional.of(() -> new ByteArrayInputStream(b));
                    }
                }
                return Optional.empty();
            }

            @Override
            public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
                return Map.of();
            }
        });
    }

    private static String summary(GltfModel model) {
        var g = model.meshes().get(0).geometry();
        var m = model.materials().get(0);
        var f = new DecimalFormat("0.##");
        return Arrays.toString(g.positions) + Arrays.toString(g.normals) + Arrays.toString(g.uvs) + Arrays.toString(g.indices)
                + model.center().toString(f) + model.roots() + model.nodes().stream().map(n -> n.name() + n.children()).toList()
                + " " + m.textureId() + m.baseColor().toString(f) + Arrays.equals(PNG, m.textureBytes())
                + Arrays.equals(PNG, m.pbr().normalImage()) + " " + m.pbr().roughness() + " " + m.pbr().metallic() + " " + m.pbr().normalScale();
    }

    @Test
    void loadsDataUrisFilesBesideAndGlb() throws IOException {
        String expected = summary(load("models/cup.gltf", gltf(JSON, BUF, IMG, "")));
        assertEquals("[0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0, 0.0][0.0, 0.0, 1.0, 0.0, 0.0, 1.0, 0.0, 0.0, 1.0][0.0, 0.0, 1.0, 0.0, 0.0, 1.0]"
                + "[0, 1, 2](1 3 0)[0][Top[1], Tri[]] t:models/cup/texture/material_0(1 0.5 0.25 1)truetrue 0.25 1.0 2.0", expected);
        assertEquals(expected, summary(load("models/cup.gltf", gltf(JSON, "{'byteLength':104,'uri':'../bin/tri.bin'}",
                "{'uri':'tex.png'}", ""), "bin/tri.bin", bin(false), "models/tex.png", PNG)));
        assertEquals(expected.replace("cup/", "pot/"), summary(load("models/pot.glb", glb(PNG.length))));
        // Without NORMAL the face normal is derived; for this triangle it equals the stored (0, 0, 1).
        assertEquals(expected, summary(load("models/cup.gltf", gltf(JSON.replace("'NORMAL':1,", ""), BUF, IMG, ""))));
    }

    @Test
    void refusesMalformedInputs() {
        String[][] cases = {
            {"'2.0'", "'1.0'", "version"},
            {"#B", "{'byteLength':-1,'uri':'data:;base64,'}", "Negative"},
            {"#B", "{'byteLength':3,'uri':'data:text/plain,AAAA'}", "base64 data"},
            {"#B", "{'byteLength':9,'uri':'data:;base64,AAAA'}", "Data URI is"},
            {"#B", "{'byteLength':104,'uri':'short.bin'}", "resource is"},
            {"#B", "{'byteLength':1,'uri':'http://host/a.bin'}", "External"},
            {"#B", "{'byteLength':1,'uri':'../../a.bin'}", "escapes"},
            {"#B", "{'byteLength':1,'uri':'a\\u0000b'}", "Invalid glTF"},
            {"#B", "{'byteLength':104}", "Invalid GLB buffer"},
            {"'buffer':0", "'buffer':1", "missing buffer 1"},
            {"'accessors':[{'bufferView':0", "'accessors':[{'bufferView':9", "bufferView 9"},
            {"'byteLength':104}", "'byteLength':100}", "exceeds its"},
            {"5123", "5124", "5124"},
            {"'VEC2'", "'MAT3'", "type MAT3"},
            {"'roughnessFactor':0.25", "'roughnessFactor':'NaN'", "Non-finite"},
            {"'index':0}", "'index':0,'texCoord':1}", "TEXCOORD_0 mat"},
            {"{'source':0}", "{'source':3}", "image 3"},
            {"#I", "{}", "no uri"},
            {"#I", "{'uri':'data:image/png,AA'}", "base64 image"},
            {"#I", "{'bufferView':0}", "Embedded image"},
            {"'indices':3}", "'indices':3,'mode':1}", "TRIANGLES"},
            {"'POSITION':0,", "", "POSITION att"},
            {"'POSITION':0", "'POSITION':2", "non-empty"},
            {"'TEXCOORD_0':2", "'TEXCOORD_0':0", "one VEC2"},
            {"'NORMAL':1", "'NORMAL':2", "one VEC3"},
            {"'indices':3", "'indices':0", "be SCALAR"},
            {"'count':3,'type':'VEC3'", "'count':2,'type':'VEC3'", "outside"},
            {"'count':3,'type':'SCALAR'", "'count':2,'type':'SCALAR'", "divisible"},
            {"'mesh':0", "'mesh':4", "missing mesh 4"},
            {"'name':'Tri'", "'name':'Tri','children':[0]", "cycle"},
            {"'children':[1]", "'children':[7]", "missing child 7"},
            {"'nodes':[0]", "'nodes':[5]", "missing node 5"},
            {"'meshes'", "'meshez'", "'meshes'"},
            {"'attributes'", "'attributez'", "'attributes'"},
        };
        for (String[] c : cases) {
            int at = JSON.indexOf(c[0]);
            refused(c[2], "m/c.gltf", gltf(JSON.substring(0, at) + c[1] + JSON.substring(at + c[0].length()),
                    BUF, IMG, ""), "m/short.bin", new byte[4]);
        }
        byte[] glb = glb(PNG.length);
        var header = ByteBuffer.wrap(glb).order(ByteOrder.LITTLE_ENDIAN);
        refused("length mismatch", "m.glb", header.putInt(8, glb.length - 4).array());
        refused("Invalid GLB chunk", "m.glb", header.putInt(8, glb.length).putInt(12, header.getInt(12) + 2).array());
        byte[] longer = Arrays.copyOf(header.putInt(12, header.getInt(12) - 2).array(), glb.length + 4);
        refused("trailing", "m.glb", ByteBuffer.wrap(longer).order(ByteOrder.LITTLE_ENDIAN).putInt(8, longer.length).array());
        refused("exceeds GLB binary", "m.glb", glb(PNG.length + 64));
    }

    private static void refused(String message, Object... files) {
        var e = assertThrows(IOException.class, () -> load(files), message);
        assertTrue(e.getMessage().contains(message), message + ": " + e.getMessage());
    }

    @Test
    void bakesPbrMaps() throws IOException {
        var pbr = new GltfPbr(1, 0.5F, 0, 0, 1.5F, 1, png(0xFF00FF00, 0xFF0000FF), png(0xFFFF8080), null, null);
        try (GltfPbrImages maps = new GltfPbrImages(pbr)) {
            assertEquals(List.of(2, 1, 128, 255 << 8, 0xFF8080FF), List.of(maps.material.m_84982_(), maps.material.m_85084_(),
                    maps.material.m_84985_(0, 0), maps.material.m_84985_(1, 0), maps.normal.m_84985_(1, 0)));
            assertArrayEquals(new int[] {128 | 10 << 8, 255 | 227 << 8}, maps.labSpecular);
            assertArrayEquals(new int[] {0xFFFF80FF, 0xFFFF80FF}, maps.labNormal);
        }
        try (GltfPbrImages maps = new GltfPbrImages(new GltfPbr(0, 0.8F, 0.5F, 0.2F, 1.5F, 1, null, null, null, null))) {
            assertEquals(List.of(204 | 128 << 16 | 51 << 24, 0xFFFF8080), List.of(maps.material.m_84985_(0, 0), maps.normal.m_84985_(0, 0)));
            assertArrayEquals(new int[] {128 | 10 << 8}, maps.labSpecular);
        }
    }
}
