import processing.core.PApplet;
import processing.core.PVector;
import processing.data.StringList;

public class Display_Builder_4 extends PApplet {

    Project project = new Project();
    /**
     * One display's placement within its display group. It is an inner, non-static class so that
     * it can read the sketch's project and use the PApplet helpers such as str, floor, nf and
     * degrees.
     */
    public class DisplayObject {

        int display_id;
        int display_row;
        int display_col;
        int[] display_bounds = new int[4];
        PVector display_centre;
        String display_name;
        int display_player_number;
        int display_output_number;
        int display_stereoscopy;
        int outline_colour;
        float rotation;
        int parent_displaygroup_id;

        /**
         * Renders this display for one export format. Formats 0 and 5 give a single CSV line, and
         * formats 1 to 3 give several block lines. Any other id, 4 included, returns an empty
         * list. The flag is only read by formats 1 to 3, and a null there throws when it is
         * unboxed for the comparison.
         */
        public StringList generate_data(int export_format_id, Boolean flag_initial_displaygroup_in_export) {
            // parent_displaygroup_id must index an existing group. This lookup runs for every
            // format id, and every format that writes output dereferences the result.
            DisplayGroup parent_displaygroup = project.display_groups.get(parent_displaygroup_id);

            StringList display_data = new StringList(); //return data
            StringList csv_column = new StringList(); //temporary store

            //TODO: should we just do the colour calculations here?
            switch (export_format_id) {
                case 0: {
                    csv_column.clear();
                    // Ids, row and column are written 1-based, so display_id 0 appears as "1". The
                    // output number is written unchanged.
                    csv_column.append(str(display_id + 1)); //display id
                    csv_column.append(str(parent_displaygroup_id + 1)); //displaygroup id
                    csv_column.append("\"" + display_name + "\""); //display name
                    csv_column.append(str(display_row + 1)); //display row
                    csv_column.append(str(display_col + 1)); //display column
                    // Prefix and number are joined with no separator, so prefix "P" with number 3
                    // gives "P3".
                    csv_column.append("\"" + parent_displaygroup.player_name_prefix + display_player_number + "\""); //player name
                    csv_column.append(str(display_output_number)); //output
                    // floor drops the fraction, so a resolution of 1919.6 is written as 1919.
                    csv_column.append(str(floor(parent_displaygroup.display_resolution.x))); //display resolution x
                    csv_column.append(str(floor(parent_displaygroup.display_resolution.y))); //display resolution y
                    csv_column.append(str(floor(parent_displaygroup.display_dimensions_stage.x))); //display logical size x
                    csv_column.append(str(floor(parent_displaygroup.display_dimensions_stage.y))); //display logical size y
                    // rotation is held in radians, so PI/2 is written as 90.0.
                    csv_column.append(str(degrees(rotation))); //rotation
                    csv_column.append(str(display_bounds[3])); //origin x
                    csv_column.append(str(display_bounds[0])); //origin y
                    csv_column.append(str(floor(display_centre.x))); //centre position x
                    csv_column.append(str(floor(display_centre.y))); //centre position y
                    csv_column.append(str(display_bounds[1])); //width
                    csv_column.append(str(display_bounds[2])); //height
                    // Each crop is the difference between matching entries of the two bounds
                    // arrays, subtracted in the order shown per edge. For example, surface [3] = 0
                    // and display [3] = 100 give a crop left of 100.
                    csv_column.append(str(display_bounds[3] - parent_displaygroup.projection_surface_bounds[3])); //crop left
                    csv_column.append(str(parent_displaygroup.projection_surface_bounds[1] - display_bounds[1])); //crop top
                    csv_column.append(str(display_bounds[0] - parent_displaygroup.projection_surface_bounds[0])); //crop right
                    csv_column.append(str(parent_displaygroup.projection_surface_bounds[2] - display_bounds[2])); //crop bottom
                    // Name and player fields are wrapped in double quotes and the numbers are not.
                    // Fields are separated by comma plus space.
                    display_data.append(join(csv_column.array(), ", "));

                    break;
                }
                case 1: {

                    // Only the header line is skipped. The fields and the closing "}," are still
                    // written, so in that case these lines continue a block opened outside this
                    // method.
                    if ((flag_initial_displaygroup_in_export == false) || (display_id != 0)) {display_data.append("      DisplayDevice {");} //exception: if first display in first displaygroup, don't add the DisplayDevice header
                    display_data.append("        \"" + display_name + "\",");
                    display_data.append("        { " + floor(display_centre.x) + ", " + floor(display_centre.y) + " },");
                    display_data.append("        \"" + parent_displaygroup.player_name_prefix + display_player_number + "\",");
                    display_data.append("        false,");
                    display_data.append("        { " + get_color_rgb_values_string(outline_colour) + " },");
                    display_data.append("        { " + floor(parent_displaygroup.display_resolution.x) + ", " + floor(parent_displaygroup.display_resolution.y) + " },");
                    display_data.append("        { " + floor(parent_displaygroup.display_dimensions_stage.x) + ", " + floor(parent_displaygroup.display_dimensions_stage.y) + " },");

                    //use test for fullscreen stage_scaling to determine if virtual space is used or not
                    if (parent_displaygroup.stage_scale == 1) {
                        display_data.append("        true,");
                    } else {
                        display_data.append("        false,");
                    }

                    display_data.append("        " + get_angle_as_fraction(rotation) + ",");
                    display_data.append("        {"); //Begin SoftEdge
                    display_data.append("          },");
                    display_data.append("        {"); //Begin: Distortion
                    display_data.append("          0,");
                    display_data.append("          false,");
                    display_data.append("          {"); //Begin: HorizontalRow
                    display_data.append("            },");
                    display_data.append("          {"); //Begin: DirectMesh
                    display_data.append("            {"); //Begin: vertices array
                    display_data.append("              },");
                    display_data.append("            {"); //Begin: Triangles vector
                    display_data.append("              }");
                    display_data.append("            }"); //Close: DirectMesh
                    display_data.append("          },"); //Close: Distortion
                    // This line has no trailing comma because WhitePoint is the last field in
                    // format 1. Format 2 adds a comma here because stereoscopy follows.
                    display_data.append("        { 1, 1, 1, 1 }"); //Begin: WhitePoint
                    display_data.append("        },");
                }
                    break;
                case 2: {

                    if ((flag_initial_displaygroup_in_export == false) || (display_id != 0)) {display_data.append("      DisplayDevice {");} //exception: if first display in first displaygroup, don't add the DisplayDevice header
                    display_data.append("        \"" + display_name + "\",");
                    display_data.append("        { " + floor(display_centre.x) + ", " + floor(display_centre.y) + " },");
                    display_data.append("        \"" + parent_displaygroup.player_name_prefix + display_player_number + "\",");
                    display_data.append("        false,");
                    display_data.append("        { " + get_color_rgb_values_string(outline_colour) + " },");
                    display_data.append("        { " + floor(parent_displaygroup.display_resolution.x) + ", " + floor(parent_displaygroup.display_resolution.y) + " },");
                    display_data.append("        { " + floor(parent_displaygroup.display_dimensions_stage.x) + ", " + floor(parent_displaygroup.display_dimensions_stage.y) + " },");
                    //use test for fullscreen stage_scaling to determine if virtual space is used or not
                    if (parent_displaygroup.stage_scale == 1) {
                        display_data.append("        true,");
                    } else {
                        display_data.append("        false,");
                    }
                    display_data.append("        " + get_angle_as_fraction(rotation) + ",");
                    display_data.append("        {"); //Begin SoftEdge
                    display_data.append("          },");
                    // Format 2 is format 1 plus this output number and the stereoscopy value after
                    // WhitePoint. Keep the two in step when editing shared fields.
                    display_data.append("        " + display_output_number + ",");
                    display_data.append("        {"); //Begin: Distortion
                    display_data.append("          0,");
                    display_data.append("          false,");
                    display_data.append("          {"); //Begin: HorizontalRow
                    display_data.append("            },");
                    display_data.append("          {"); //Begin: DirectMesh
                    display_data.append("            {"); //Begin: vertices array
                    display_data.append("              },");
                    display_data.append("            {"); //Begin: Triangles vector
                    display_data.append("              }");
                    display_data.append("            }"); //Close: DirectMesh
                    display_data.append("          },"); //Close: Distortion
                    display_data.append("        { 1, 1, 1, 1 },"); //Begin: WhitePoint
                    display_data.append("        " + display_stereoscopy); //Stereoscopy as int
                    display_data.append("        },");
                }
                    break;
                case 3: {

                    if ((flag_initial_displaygroup_in_export == false) || (display_id != 0)) {display_data.append("      DisplayDevice {");} //exception: if first display in first displaygroup, don't add the DisplayDevice header
                    // In format 3 the // labels are part of the emitted text. Resolution and stage
                    // dimensions come after mIsSynchMaster rather than after the colour.
                    display_data.append("        \"" + display_name + "\", // mName");
                    display_data.append("        { " + floor(display_centre.x) + ", " + floor(display_centre.y) + " }, // mLoc: Centre x,y");
                    display_data.append("        \"" + parent_displaygroup.player_name_prefix + display_player_number + "\", // mAddress");
                    display_data.append("        false, // mPrimary");
                    display_data.append("        true, // mEnabled");
                    display_data.append("        { " + get_color_rgb_values_string(outline_colour) + " }, // mColor r g b a");
                    display_data.append("        " + get_angle_as_fraction(rotation) + ", // mAngle");
                    display_data.append("        0, // mDisplayMode");
                    display_data.append("        { // mDistortion");//Begin: Distortion
                    display_data.append("          0, // mMode");
                    display_data.append("          false, // mSmoothCorners");
                    display_data.append("          { // mHorizontalRows");//Begin: HorizontalRow
                    display_data.append("          },");
                    display_data.append("          { // mDirectMesh");//Begin: DirectMesh
                    display_data.append("            { // mVertices");//Begin: vertices array
                    display_data.append("            },");
                    display_data.append("            { // mTriangles");//Begin: Triangles vector
                    display_data.append("            }");
                    display_data.append("          }");//Close: DirectMesh
                    display_data.append("        },");//Close: Distortion
                    display_data.append("        { 0, 0, 0, 0, 0, false, -1 }, // mDialogState");
                    display_data.append("        { // mMasks");
                    display_data.append("        },");
                    display_data.append("        false, // mIsSynchMaster");
                    display_data.append("        { " + floor(parent_displaygroup.display_resolution.x) + ", " + floor(parent_displaygroup.display_resolution.y) + " }, // mDim x y");
                    display_data.append("        { " + floor(parent_displaygroup.display_dimensions_stage.x) + ", " + floor(parent_displaygroup.display_dimensions_stage.y) + " }, // mStageDim x y");
                    //use test for fullscreen stage_scaling to determine if virtual space is used or not
                    if (parent_displaygroup.stage_scale == 1){
                        display_data.append("        true,");
                    } else {
                        display_data.append("        false,");
                    }
                    display_data.append("        { // mSoftEdges");
                    display_data.append("        },");
                    display_data.append("        true, // mUseDefaultSoftEdges");
                    display_data.append("        " + display_output_number + ", // mOutput");
                    display_data.append("        { 1, 1, 1, 1 }, // mWhitePoint r g b a");
                    display_data.append("        " + display_stereoscopy + " // mStereo");
                    // Format 3 closes its block with "}" and no comma, unlike the "}," that ends
                    // formats 1 and 2.
                    display_data.append("      }");
                }
                break;
                // No case 4 exists, so format id 4 produces an empty list.
                case 5: {
                    csv_column.clear();
                    //physical size of display once mapped to the projection surface, centred on the centre of the projection surface
                    float projector_location_x = pixels_to_physical(display_centre.x);
                    // The sign flip makes screen-down positive pixels negative physically, so a
                    // point mapped to 1.5 becomes -1.5.
                    float projector_location_y = pixels_to_physical(display_centre.y) * -1; //y pixels increase from top down, but this is flipped for physical dimensions
                    //simplification. may need refinement.
                    float projector_location_z = -10;
                    //precision of string rounding (dp)
                    int lens_position_precision = 4;
                    // Fields in this format are joined with a plain comma and are not quoted, so a
                    // comma inside the group or display name adds an extra column.
                    csv_column.append(parent_displaygroup.name+"-"+display_name); //name
                    csv_column.append("1"); // display number
                    csv_column.append(str(floor(parent_displaygroup.display_resolution.x))); //projector xres
                    csv_column.append(str(floor(parent_displaygroup.display_resolution.y))); //projector yres
                    // Brightness, contrast and colour temperature are fixed values, the same for
                    // every display.
                    csv_column.append("20000"); //projector brightness (ANSI Lumens)
                    csv_column.append("100"); //projector contrast
                    csv_column.append("20000"); //projector color (Kelvin)
                    //lens_offset_x calculation
                    csv_column.append(nf(abs(projector_location_z) / parent_displaygroup.display_dimensions_physical.x, 1, lens_position_precision));
                    //lens_offset_y
                    csv_column.append("0");
                    //projector_rotation
                    csv_column.append("0");
                    //projector position (x,z,y)
                    csv_column.append(nf(projector_location_x, 1, lens_position_precision));
                    // Position is written in x, z, y order. nf with 1 and 4 gives at least one
                    // integer digit and exactly four decimals, so -10 becomes "-10.0000". The
                    // throw distance below uses str and becomes "-10.0".
                    csv_column.append(nf(projector_location_z, 1, lens_position_precision));
                    csv_column.append(nf(projector_location_y, 1, lens_position_precision));
                    //time
                    csv_column.append("0");
                    //duration
                    csv_column.append("0");
                    //rotation (degrees, z axis) //TODO: made some unfounded assumptions on this, may be running CCW
                    csv_column.append(str(degrees(rotation)));
                    //t_x (translation, x) //same as projector position x
                    csv_column.append(nf(projector_location_x, 1, lens_position_precision));
                    //t_y (translation, y)
                    csv_column.append("0");
                    //t_z (translation, z) //same as projector position y
                    csv_column.append(nf(projector_location_y, 1, lens_position_precision));
                    //throw distance (projector distance from surface normal)
                    csv_column.append(str(projector_location_z));
                    //width
                    csv_column.append(str(floor(parent_displaygroup.display_dimensions_physical.x)));
                    //height
                    csv_column.append(str(floor(parent_displaygroup.display_dimensions_physical.y)));
                    //brightness (0 - 100, unclear exactly which scale SPM uses)
                    csv_column.append("100");
                    //DPI (ficticious projector)
                    csv_column.append(str(parent_displaygroup.display_pixel_density));
                    //distance unit
                    csv_column.append("m");
                    //illuminance unit
                    csv_column.append("lux");
                    //unique id
                    csv_column.append(uuid_string_get());

                    // This is one CSV line per display with no header row.
                    display_data.append(join(csv_column.array(), ","));
                }
                break;
            }
            // The list is empty when no case matched export_format_id.
            return display_data;
        }
    }
}
