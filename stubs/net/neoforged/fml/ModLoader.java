// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): finds, constructs and starts the mod.
package net.neoforged.fml;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    public static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> TAB_CONTENTS = new LinkedHashMap<>();
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static boolean loaded;

    private ModLoader() {
    }

    public static synchronized IEventBus load(Dist dist) {
        if (loaded) throw new IllegalStateException("ModLoader.load runs once per JVM");
        loaded = true;
        try {
            return start(dist);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
    }

    private static IEventBus start(Dist dist) throws Exception {
        FMLEnvironment.dist = dist;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<String> mods = new TreeSet<>(), subscribers = new TreeSet<>();
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            URI uri = url.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                }
            }
            Path root = Path.of(uri).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    scan(Files.readAllBytes(file), dist, mods, subscribers);
                }
            }
            LOGGER.info("Scanned {} for {}: @Mod {}, @EventBusSubscriber {}", root.toUri(), dist, mods, subscribers);
        }
        IEventBus modBus = BusBuilder.builder().build();
        for (String name : mods) {
            LOGGER.info("Constructing mod class {}", name);
            // Every @Mod class shares this one bus and needs a constructor taking only IEventBus.
            // In NeoForge each mod has its own bus, and constructors may also take its mod
            // container or Dist.
            Class.forName(name, true, loader).getConstructor(IEventBus.class).newInstance(modBus);
        }
        for (String name : subscribers) {
            LOGGER.info("Registering {} on the game bus", name);
            // Every subscriber goes on the game bus and its modid is ignored. In NeoForge a
            // subscriber can target its mod's bus instead.
            NeoForge.EVENT_BUS.register(Class.forName(name, true, loader));
        }
        LOGGER.info("Posting RegisterEvent for {}", Registries.ITEM.location());
        // RegisterEvent is posted only for items and entity types here, while NeoForge posts it
        // for every registry.
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        LOGGER.info("Posting RegisterEvent for {}", Registries.ENTITY_TYPE.location());
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        LOGGER.info("Posting EntityAttributeCreationEvent");
        modBus.post(new EntityAttributeCreationEvent());
        LOGGER.info("Posting RegisterPayloadHandlersEvent");
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            TAB_CONTENTS.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        }
        LOGGER.info("Posted BuildCreativeModeTabContentsEvent for {} tabs", TAB_CONTENTS.size());
        if (dist == Dist.CLIENT) {
            LOGGER.info("Starting the client");
            new Minecraft();
            LOGGER.info("Posting EntityRenderersEvent.RegisterRenderers");
            var event = modBus.post(new EntityRenderersEvent.RegisterRenderers());
            var context = new EntityRendererProvider.Context();
            event.getRenderers().forEach((type, provider) -> RENDERERS.put(type, provider.create(context)));
            LOGGER.info("Built {} entity renderers", RENDERERS.size());
        }
        return modBus;
    }

    private static void scan(byte[] bytes, Dist dist, Set<String> mods, Set<String> subscribers) {
        ClassReader reader = new ClassReader(bytes);
        String name = reader.getClassName().replace('/', '.');
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                boolean mod = desc.equals("Lnet/neoforged/fml/common/Mod;");
                if (!mod && !desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) return null;
                String distAttribute = mod ? "dist" : "value";
                Set<String> target = mod ? mods : subscribers;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    private boolean matches = true;

                    @Override
                    public AnnotationVisitor visitArray(String attribute) {
                        if (!attribute.equals(distAttribute)) return null;
                        matches = false;
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String d, String value) {
                                matches |= value.equals(dist.name());
                            }
                        };
                    }

                    @Override
                    public void visitEnd() {
                        if (matches) target.add(name);
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    }
}
