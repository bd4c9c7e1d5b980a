/*
 * Exercises the export and copy paths: file names built from the project name, one file per stage
 * tier in each text format, MPCDI output, refused exports, escaping in the PSD script and the
 * structure of the WO v6 file. setUp saves three preferences and turns pixel-grid export off, and
 * tearDown puts them back. Helpers pick a format through the export menu, build a two-group
 * project and export into a new temporary folder each time. The WO v6 test tokenises the written
 * file, parses its braces into nested lists with block, reads the DisplayDevice schema with
 * fields, and compares each display block with the schema and with the project.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controlP5.ScrollableList;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 2-4: project name, export files, copy data, and the WO v6 file. */
public class ExportDataTest {

  /**
   * The sketch under test, and the preferences saved by setUp for tearDown to restore.
   */
  Display_Builder_4 s;
  boolean pixel_grid;
  int format_id;
  String name;

  @BeforeEach
  public void setUp() throws Exception {
    s = SketchHarness.sketch();
    SketchHarness.reset();
    SketchHarness.run(() -> {
      pixel_grid = s.project.pref_export_pixel_grid;
      format_id = s.project.pref_export_format_id;
      name = s.project.pref_project_name;
      s.project.pref_export_pixel_grid = false; // image exports belong to job 5
    });
  }

  @AfterEach
  public void tearDown() throws Exception {
    SketchHarness.run(() -> {
      s.project.pref_export_pixel_grid = pixel_grid;
      // Restores through the setter and the project-name handler rather than the raw fields, so
      // the UI reflects the values too.
      s.project.export_format_set(format_id);
      s.textfield_project_name(name);
    });
    SketchHarness.reset();
  }

  /** Picks the export menu entry that shows the format's label, as a click on it does. */
  void menu_format(String label) {
    // Menu rows are mapped to format ids through the lookup array, so the row is found by
    // comparing labels. If no label matches, the assertion below fails.
    ScrollableList menu = s.ui_elements.controls.get(ScrollableList.class, "menu_export_format");
    for (int i = 0; i < s.project.export_format_lookup.length; i++) {
      if (s.project.export_format_list.get(s.project.export_format_lookup[i]).equals(label)) menu.setValue(i);
    }
    assertEquals(label, s.project.export_format_list.get(s.project.pref_export_format_id));
  }

  /** Two groups (3 x 1 and 2 x 1); the second goes to a new second tier when two_tiers. */
  void two_groups(boolean two_tiers) {
    // The first group keeps its three displays. The added group is cut to two, giving 3 + 2
    // displays in all.
    s.textfield_project_name("Main Stage");
    s.button_display_group_add();
    s.textfield_display_count_h("2");
    if (two_tiers) {
      // A second tier is added, and the menu moves the current (second) group onto it.
      s.button_stagetier_add();
      s.ui_elements.controls.get(ScrollableList.class, "menu_stagetiers").setValue(1);
    }
  }

  File export(String label) throws Exception {
    // A new folder per call lets callers count only the files of this one export.
    File folder = SketchHarness.temp_folder();
    SketchHarness.run(() -> {
      menu_format(label);
      s.export_folder_selected(folder);
    });
    return folder;
  }

  String text(File file) throws Exception {
    // Lines are joined with newlines and no trailing newline, so whole files can be compared as
    // text.
    return String.join("\n", Files.readAllLines(file.toPath()));
  }

  String date() {
    return s.get_current_date_string();
  }

  @Test
  public void project_name_is_used_in_file_names_and_empty_gives_default() throws Exception {
    SketchHarness.run(() -> s.textfield_project_name("Main Stage"));
    // The space in the project name becomes a hyphen in the file name.
    assertTrue(new File(export("CSV: Data table"), "Main-Stage-" + date() + "-.csv").isFile());
    // A name of spaces only counts as empty, so the default prefix WO-displays- is used.
    SketchHarness.run(() -> s.textfield_project_name("  "));
    assertTrue(new File(export("CSV: Data table"), "WO-displays-" + date() + "-.csv").isFile());
  }

  @Test
  public void export_writes_one_file_per_tier_in_every_format() throws Exception {
    SketchHarness.run(() -> {
      s.textfield_display_height_physical("2"); // D3 needs a physical size, set on the first group
      two_groups(true);
    });
    // Each entry pairs a menu label with the file-name suffix its export ends in.
    String[][] formats = {
      { "CSV: Data table", ".csv" }, { "DATA: WO v4", "wo4.txt" }, { "DATA: WO v5", "wo5.txt" },
      { "DATA: WO v6", "wo6.txt" }, { "DATA: D3", "d3.csv" },
      { "CSV: KINETIC Surfaces", "RenderSurfaces.csv" }, { "JSX: PSD SCRIPT", "PSD-script.jsx" } };
    for (String[] format : formats) {
      File folder = export(format[0]);
      File tier1 = new File(folder, "Main-Stage-" + date() + "-tier1-" + format[1]);
      File tier2 = new File(folder, "Main-Stage-" + date() + "-tier2-" + format[1]);
      // Two files, one per tier.
      assertEquals(2, folder.list().length, format[0]);
      if (!format[0].startsWith("JSX")) { // the PSD script is of the current group on each tier
        // Each entry picks a marker found only in the second group's output. The KINETIC format
        // uses RS02 and D3 uses the group name. The other formats use Player_4, because the first
        // group's three displays take players 1 to 3.
        String group2 = format[0].startsWith("CSV: K") ? "RS02" : format[0].endsWith("D3") ? "Group 2-" : "Player_4";
        assertTrue(text(tier2).contains(group2), format[0]);
        assertFalse(text(tier1).contains(group2), format[0]);
      }
      assertTrue(text(tier1).contains("Main Stage"), format[0]);
    }
    // MPCDI writes one file named after the project plus an XML file. The listing is sorted
    // because File.list returns no fixed order.
    File folder = export("FILE: MPCDI");
    assertEquals(Arrays.asList("Main Stage.mpcdi", "mpcdi.xml"), Arrays.asList(folder.list()).stream().sorted().toList());
    assertEquals("MPCDI file successfully exported.", s.ui.osd_message_text);
    assertTrue(text(new File(folder, "mpcdi.xml")).contains("Display Group 2 - Display_2"));
  }

  @Test
  public void copy_puts_current_tier_text_on_clipboard() throws Exception {
    SketchHarness.run(() -> two_groups(true));
    File folder = export("DATA: WO v5");
    // The export above left WO v5 selected. The copy holds the current tier, tier 2, so it must
    // match that tier's file exactly.
    SketchHarness.run(() -> s.button_display_data_copy());
    assertEquals(text(new File(folder, "Main-Stage-" + date() + "-tier2-wo5.txt")),
        SketchHarness.clipboard_text());
  }

  @Test
  public void refused_exports_write_and_copy_nothing() throws Exception {
    SketchHarness.run(() -> two_groups(false));
    // No physical size was set, so the D3 export is refused and the folder stays empty.
    assertEquals(0, export("DATA: D3").list().length); // no physical size
    assertEquals("Physical dimensions are required for D3 projector exports.", s.ui.osd_message_text);
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // Seeding the clipboard shows that neither the refused copy nor the cancelled export replaces
    // it.
    clipboard.setContents(new StringSelection("before"), null);
    SketchHarness.run(() -> {
      menu_format("FILE: MPCDI");
      s.button_display_data_copy();
      assertEquals("Cannot copy MPCDI data to clipboard.", s.ui.osd_message_text);
      // A null folder is what a cancelled folder dialog passes.
      s.export_folder_selected(null); // folder dialog cancelled
    });
    assertEquals("before", SketchHarness.clipboard_text());
  }

  /** The PSD script holds the project name and the save path as quoted script strings. */
  @Test
  public void psd_script_escapes_name_and_path() throws Exception {
    // The folder name holds quotes and a backslash, so the path in the script must be escaped as
    // well.
    File folder = new File(SketchHarness.temp_folder(), "a \"b\" \\c");
    assertTrue(folder.mkdir());
    SketchHarness.run(() -> {
      s.textfield_project_name("Say \"Hi\" \\o");
      menu_format("JSX: PSD SCRIPT");
      s.export_folder_selected(folder);
    });
    String script = text(folder.listFiles()[0]);
    // Inside the script string, each quote becomes a backslash and quote, and each backslash is
    // doubled.
    assertTrue(script.contains("title = \"Say \\\"Hi\\\" \\\\o\";"));
    // Backslashes are doubled before the quotes are escaped, so the backslashes added for the
    // quotes are not doubled again.
    assertTrue(script.contains("new File(\"" + folder.getPath().replace("\\", "\\\\").replace("\"", "\\\"") + "/"));
  }

  /** The WO v6 project listing fills the schema's 10 window layouts and names each cue's media by its tag. */
  @Test
  public void wo6_project_listing_follows_its_schema() throws Exception {
    List<String> lines = new ArrayList<>();
    // The listing is generated directly, without writing a file.
    SketchHarness.run(() -> lines.addAll(Arrays.asList(s.generate_wo6_project_data().array())));
    assertTrue(lines.contains("    mWinLayouts array 10 WindowLayout struct {"));
    // Exactly ten layout entries are marked as not set, one per layout in the array of ten.
    assertEquals(10, lines.stream().filter(l -> l.endsWith("false, // mIsSet")).count());
    for (String line : lines) if (line.endsWith("// mMedia")) assertTrue(line.trim().startsWith("#"), line);
  }

  /** WO v6: every display has its block, after a schema declaring the same fields in order. */
  @Test
  public void wo6_blocks_follow_their_schema() throws Exception {
    // With a single tier, the file name has no tier part.
    SketchHarness.run(() -> two_groups(false));
    File file = new File(export("DATA: WO v6"), "Main-Stage-" + date() + "-wo6.txt");
    List<String> lines = Files.readAllLines(file.toPath());
    int depth = 0;
    List<String> tokens = new ArrayList<>();
    // A token is a quoted string, a single brace or comma, or a run of other non-space characters.
    Pattern token = Pattern.compile("\"[^\"]*\"|[{},]|[^\\s{},]+");
    for (String line : lines) {
      // Whole-line comments are skipped. An inline comment naming an m field becomes a # label
      // token placed before that line's values, so the label falls into the item those values
      // belong to.
      if (line.startsWith("//")) continue;
      int comment = line.indexOf("//");
      Matcher label = Pattern.compile("//\\s*(m\\w+)").matcher(line);
      if (label.find()) tokens.add("#" + label.group(1));
      // The comment text is cut off before tokenising, so its words do not become values.
      Matcher m = token.matcher(comment < 0 ? line : line.substring(0, comment));
      while (m.find()) {
        tokens.add(m.group());
        // Tracks brace depth: it must never drop below zero and must end at zero.
        depth += m.group().equals("{") ? 1 : m.group().equals("}") ? -1 : 0;
        assertTrue(depth >= 0);
      }
    }
    assertEquals(0, depth);
    // The DisplayDevice declaration: "extends { bases } { fields }", then the first block.
    pos = tokens.indexOf("DisplayDevice");
    // From the first DisplayDevice token, tokens are gathered until three brace blocks are read:
    // the bases, the fields and the first device's values.
    List<Object> device = new ArrayList<>();
    while (device.stream().filter(o -> o instanceof List).count() < 3) {
      String t = tokens.get(pos++);
      // An opening brace is parsed by block, which moves pos past its matching closing brace.
      device.add(t.equals("{") ? block(tokens) : t);
    }
    // The schema is read from the declaration without its trailing value block.
    List<String> schema = fields(device.subList(0, device.size() - 1));
    List<List<List<Object>>> blocks = new ArrayList<>();
    blocks.add(cast(device.get(device.size() - 1)));
    // Each further device follows a comma and its type name. The three skipped tokens leave pos
    // inside that device's braces, where block expects to start.
    while (tokens.get(pos).equals(",") && tokens.get(pos + 1).equals("DisplayDevice")) {
      pos += 3;
      blocks.add(block(tokens));
    }
    List<String> expected = new ArrayList<>();
    SketchHarness.run(() -> {
      for (Display_Builder_4.DisplayGroup group : s.project.display_groups) {
        for (Display_Builder_4.DisplayObject d : group.displays) {
          // Builds, for each display in project order, the same text flat gives for mName, mLoc,
          // mAddress, mDim and mOutput. These are the quoted name, the centre as {x,y}, the quoted
          // player name, the resolution as {w,h} and the output number.
          expected.add("\"" + d.display_name + "\"{" + (int) d.display_centre.x + "," + (int) d.display_centre.y
              + "}\"" + group.player_name_prefix + d.display_player_number + "\"{" + (int) group.display_resolution.x
              + "," + (int) group.display_resolution.y + "}" + d.display_output_number);
        }
      }
    });
    // 3 + 2 displays from two_groups.
    assertEquals(5, expected.size());
    List<String> found = new ArrayList<>();
    for (List<List<Object>> values : blocks) {
      List<String> labels = new ArrayList<>();
      String key = "";
      for (List<Object> item : values) {
        // An item's label is its first # token, or an empty string when it has none.
        String label = item.stream().filter(o -> o instanceof String && ((String) o).startsWith("#"))
            .map(o -> ((String) o).substring(1)).findFirst().orElse("");
        labels.add(label);
        if (Arrays.asList("mName", "mLoc", "mAddress", "mDim", "mOutput").contains(label)) key += flat(item);
      }
      // Every block must list its fields under the schema's labels in the schema's order.
      assertEquals(schema, labels);
      found.add(key);
    }
    assertEquals(expected, found);
  }

  /**
   * Cursor into the token list, shared by the test and block; block advances it as it reads.
   */
  int pos;

  /** Items of the block opened just before pos, split at its commas; a nested block is a list. */
  List<List<Object>> block(List<String> tokens) {
    // Starts with one empty item. Each comma opens another, and the closing brace drops a trailing
    // empty item, so { 1, 2, } gives two items.
    List<List<Object>> items = new ArrayList<>();
    items.add(new ArrayList<>());
    while (true) {
      String t = tokens.get(pos++);
      if (t.equals("}")) {
        if (items.get(items.size() - 1).isEmpty()) items.remove(items.size() - 1);
        return items;
      }
      if (t.equals(",")) items.add(new ArrayList<>());
      else items.get(items.size() - 1).add(t.equals("{") ? block(tokens) : t);
    }
  }

  /** Field names of a struct declaration, base fields first. */
  List<String> fields(List<Object> declaration) {
    // With extends, the first block holds the base declaration, whose fields are read recursively
    // and come first. Each item of the next block then adds its first token as a field name.
    List<List<List<Object>>> blocks = new ArrayList<>();
    for (Object o : declaration) if (o instanceof List) blocks.add(cast(o));
    List<String> names = new ArrayList<>();
    if (declaration.contains("extends")) names.addAll(fields(blocks.remove(0).get(0)));
    for (List<Object> field : blocks.get(0)) names.add((String) field.get(0));
    return names;
  }

  /**
   * Casts a parsed block to its nested-list form; the cast is unchecked, hence the suppression.
   */
  @SuppressWarnings("unchecked")
  static List<List<Object>> cast(Object o) {
    return (List<List<Object>>) o;
  }

  /** An item's values as written, without labels or spaces: { 1, 2 } gives {1,2}. */
  static String flat(List<Object> item) {
    // Nested lists are flattened recursively and joined with commas inside braces. Label tokens
    // are dropped and other tokens are written without spaces.
    String text = "";
    for (Object o : item) {
      if (o instanceof List) text += "{" + String.join(",", cast(o).stream().map(ExportDataTest::flat).toList()) + "}";
      else if (!((String) o).startsWith("#")) text += o;
    }
    return text;
  }
}
