import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import processing.core.PApplet;
import processing.core.PVector;
import processing.data.StringList;
import processing.data.XML;

public class Display_Builder_4 extends PApplet {

	Project project = new Project();
	UI ui = new UI();

	/**
	 * status is a boxed Boolean, so it can hold null as well as true or false.
	 */
	class MixedInputResult { // Combined status, numeric value and text result.
		Boolean status;
		float value;
		String text;

		MixedInputResult(Boolean new_status, float new_value, String new_text) {
			status = new_status;
			value = new_value;
			text = new_text;
		}
	}

	/**
	 * export_type 0 renders the reference images and writes one data file per StageTier to
	 * pref_export_filepath. export_type 1 copies only the current StageTier's data to the
	 * clipboard. Any other value skips both output branches and renders no images.
	 */
	public void export_display_data(int export_type) { /*
    Exports preference/project variable pref_export_format_id display data as a text file.
    Replaces whitespace in the filename with a '-'.
    */

		ArrayList<MixedInputResult> image_file_list = new ArrayList<MixedInputResult>();
		String comment_prefix = "// ";
		String export_date = get_current_date_string();
		String export_filename_separator = "-";

		check_memory();

		ui.osd_message_display("Exporting data...", 0);

		// Reference images are rendered only for disk exports, never for clipboard exports.
		if (export_type == 0) { // Only export reference files (grids, colourbars, etc.) to disk.

			if (project.pref_export_pixel_grid == true) {
				for (DisplayGroup group : project.display_groups) {
					MixedInputResult image_file_status = group.grid_image_render(project.grid_image, "pixel");
					if (image_file_status != null) {
						image_file_list.add(image_file_status);
						ui.osd_message_display("Pixel grid successfully exported for Display Group " + get_number_from_id(group.id) + ".", 1);
					}
					// The OBJ surface file is only produced for format 5 when physical settings
					// are active, and only if the pixel grid export is also enabled.
					if (project.pref_export_format_id == 5 && project.physical_settings_active == true) {
						image_file_status = group.projection_surface_obj_data_get();				
						if (image_file_status != null) {
							image_file_list.add(image_file_status);
							ui.osd_message_display("OBJ file successfully exported for Display Group " + get_number_from_id(group.id) + ".", 1);				
						}
					}		
				}
			}
			if (project.pref_export_physical_grid == true) {
				MixedInputResult image_file_status = project.physical_grid_render();
				if (image_file_status != null) {
					image_file_list.add(image_file_status);
					ui.osd_message_display("Physical grid successfully exported.", 1);
				}
			}
			if (project.pref_export_warping_grid == true) {
				MixedInputResult image_file_status = create_display_reference_grid(0);			
				if (image_file_status != null) { image_file_list.add(image_file_status); }
			}
			if (project.pref_export_colourbars == true) {
				MixedInputResult image_file_status = create_display_reference_bars("colour709");
				if (image_file_status != null) { image_file_list.add(image_file_status); }
				image_file_status = create_display_reference_bars("greyscale");
				if (image_file_status != null) { image_file_list.add(image_file_status); }				
			}
		}

		for (MixedInputResult image_file_list_item : image_file_list) {
			debug_output("image_file_list: " + image_file_list_item.status + ", " + image_file_list_item.value + ", " + image_file_list_item.text);
		}

		if (project.pref_export_display_data == true) {

			// pref_export_format_id must be a valid index into export_format_list, or get()
			// throws.
			debug_output("Preparing Export type " + export_type + " in format: '" + project.export_format_list.get(project.pref_export_format_id) + "'.");

			StringList export_output = new StringList();
			StringList export_output_prefix = new StringList();
			StringList export_output_displays = new StringList();
			StringList export_output_suffix = new StringList();
			StringList export_output_comments = new StringList();

			for (StageTier tier : project.stage_tiers) {

				int export_tier_id = tier.id;

				// Formats 6 and 7 never assign a prefix or suffix, and csv formats never assign a
				// suffix. Clearing here keeps the previous tier's lines out of these lists.
				export_output.clear();
				export_output_prefix.clear();
				export_output_displays.clear();
				export_output_suffix.clear();
				export_output_comments.clear();

				// Spaces become '-' on save. For example, project "Main Stage" on tier 2 in csv
				// gives "Main Stage <date> tier2 .csv", saved as "Main-Stage-<date>-tier2-.csv".
				String export_filename_temp = project.pref_project_name + " " + export_date + " ";

				// Clipboard export keeps only the current StageTier, so at most one copy happens.
				if (export_type == 1 && export_tier_id != project.current_stage_tier.id) {
					debug_output("Export ignoring StageTier " + export_tier_id + " for clipboard export.");
					continue;
				}

				// This must be set before the header comment lines below are built. Setting it
				// inside the switch would be too late for those lines. comment_prefix is declared
				// outside the tier loop, so a change here carries over to later tiers.
				if (project.pref_export_format_id == 0 || project.pref_export_format_id == 5) {
					comment_prefix = "# ";
				}

				export_output_comments.append(comment_prefix);
				export_output_comments.append(comment_prefix + "Project: " + project.pref_project_name);
				export_output_comments.append(comment_prefix);

				if (project.stage_tiers.size() > 1) {
					export_filename_temp += "tier" + get_number_from_id(tier.id) + " ";
					export_output_comments.append(comment_prefix + "StageTier " + get_number_from_id(tier.id) + ": " + tier.name);
					export_output_comments.append(comment_prefix);
				}

				switch(project.pref_export_format_id) {

					case 0:
						export_filename_temp += ".csv";
						comment_prefix = "# ";

						export_output_prefix = generate_csv_prefix();
						export_output_displays = project.project_display_data_get(export_tier_id);
						break;

					case 1:
						export_filename_temp += "wo4.txt";
						export_output_prefix = generate_wo4_output_prefix();
						export_output_displays = project.project_display_data_get(export_tier_id);
						export_output_suffix = generate_wo4_output_suffix();
						break;

					case 2:
						export_filename_temp += "wo5.txt";
						export_output_prefix = generate_wo5_output_prefix();
						export_output_displays = project.project_display_data_get(export_tier_id);
						export_output_suffix = generate_wo5_output_suffix();
						break;

					case 3:
						export_filename_temp += "wo6.txt";
						export_output_prefix = generate_wo6_output_prefix();
						export_output_displays = project.project_display_data_get(export_tier_id);
						export_output_suffix = generate_wo6_output_suffix();
						break;

					case 4:
						// MPCDI writes its own files and fills no display lines.
						if (export_type == 0) {
							mpcdi_file_export();
							break;
						} else {
							ui.osd_message_display("Cannot copy MPCDI data to clipboard.", 2);
						}
						break;

					case 5:
						if (project.physical_settings_active == true) {
							export_filename_temp += "d3.csv";
							comment_prefix = "# ";
							export_output_prefix = generate_csv_prefix_d3();
							export_output_displays = project.project_display_data_get(export_tier_id);
						} else {
							// The display list stays empty, so the "Export failed!" branch also
							// runs after this message.
							export_output_displays.clear();
							ui.osd_message_display("Physical dimensions are required for D3 projector exports.", 2);
						}
						break;

					case 6:
						// Kinetic custom Render Surface configuration file.
						export_filename_temp += "RenderSurfaces.csv";
						comment_prefix = "# ";
						export_output_displays = generate_kinetic_rendersurface_csv(export_tier_id);
						break;

					case 7:
						export_filename_temp += "PSD script.jsx";
						comment_prefix = "// ";
						// This export uses the current display group, whatever tier is being
						// iterated.
						export_output_displays = generate_kinetic_psd_jsx_script(project.current_displaygroup);
						break;
					}

				// An empty display list means the format produced nothing for this tier, and
				// nothing is written.
				if (export_output_displays.size() > 0) {

					if (project.pref_export_format_id != 6) {
						export_output_comments.append(project.displaygroup_data_text_get(export_tier_id, comment_prefix));
						export_output_comments.append(get_project_data_comments(comment_prefix));
					
					} else { // Kinetic Render Surfaces file has a custom minimal comments section.					
						export_output_comments.clear();
						export_output_comments.append(comment_prefix + "Project: " + project.pref_project_name);
						export_output_comments.append(comment_prefix + get_app_signature());
					}

					// Comments go last, after prefix, display rows and suffix.
					export_output.append(export_output_prefix);
					export_output.append(export_output_displays);
					export_output.append(export_output_suffix);		
					export_output.append(export_output_comments);
					
					if (export_type == 0) { // Export data as file on disk.
						// \s matches every whitespace character, including any inside the project
						// name and the date string.
						String export_filename = export_filename_temp.replaceAll("\\s", export_filename_separator);		
						// pref_export_filepath must already end with a separator.
						// export_folder_selected appends "/" for this reason.
						saveStrings(project.pref_export_filepath + export_filename, export_output.array());
						ui.osd_message_display("Data successfully exported to: " + export_filename, 1);
					}

					if (export_type == 1) { // Export data to clipboard.
						copy_to_clipboard(convert_stringlist_to_string(export_output));
						ui.osd_message_display("Data successfully copied to system clipboard for StageTier " + get_number_from_id(tier.id), 1);
					}

				} else {
					ui.osd_message_display("Export failed!", 2);
					debug_output("Export failed for StageTier x in type: " + project.pref_export_format_id + " format: " + export_type);
				}

			}

		}

		image_file_list.clear();
	}

	public StringList get_project_data_comments(String comment_prefix) {

		StringList comment_lines = new StringList();
		String comment_string;

		// Display total screen projection area in pixels.
		PVector projection_surface_dimensions = project.surface_dimensions_get("project");
		int[] projection_surface_bounds = project.surface_bounds_get("project");
		comment_string = comment_prefix + "Project Total Projection Surface: " + projection_surface_dimensions.x + " x " + projection_surface_dimensions.y + "px";
		comment_lines.append(comment_string);

		// Display total centre point.
		float surface_centre_x = (projection_surface_bounds[3] + (projection_surface_dimensions.x / 2f));
		float surface_centre_y = (projection_surface_bounds[0] + (projection_surface_dimensions.y / 2f));		
		// Unlike the line above, the prefix is added when appending.
		comment_string = "Project Projection Surface Centre: " + surface_centre_x + " x " + surface_centre_y + "px (exact)";
		comment_string += " - " + round(surface_centre_x) + " x " + round(surface_centre_y) + "px (rounded)";		
		comment_lines.append(comment_prefix + comment_string);

		comment_lines.append(comment_prefix);
		comment_lines.append(comment_prefix + get_app_signature());

    	return(comment_lines);

    }

    /**
     * Returns the largest scale 1/i (i from 1 to 5) at which export_width fits the memory-derived
     * max_width. Returns 0 if even 1/5 does not fit. export_height must round to at least 1, or
     * the integer division throws.
     */
    public float get_max_image_scale(float export_width, float export_height) {

		float image_scale = 0f;
		// max_width is the check_memory() value divided by 16, then divided by the rounded height.
		int available_memory = floor(check_memory()/4);
		int max_bytes = available_memory/4;
		int max_width = max_bytes/round(export_height);

		// Later (smaller) i overwrite earlier results, so the biggest fitting scale wins. For
		// width 8000 and max_width 3000, 1/3 is returned: 8000/3 = 2666 fits, while 8000/2 = 4000
		// does not.
		for (int i = 5; i > 0; i--) {
			if (export_width/i < max_width) {
				image_scale = 1f/PApplet.parseFloat(i);
			}
		}

		debug_output("Memory: " + available_memory + ". Maximum image buffer is: " + max_width + ", " + export_height + ", export scale: " + image_scale);

		return(image_scale);

	}

	public StringList generate_csv_prefix() {

		StringList output = new StringList();

		StringList csv_headers = new StringList();
		
		csv_headers.append("Display Number");
		csv_headers.append("Display Group");
		csv_headers.append("Name");
		csv_headers.append("Row");
		csv_headers.append("Column");
		csv_headers.append("I.P. Address");
		csv_headers.append("Output");
		csv_headers.append("Display Width");
		csv_headers.append("Display Height");
		csv_headers.append("Stage Width");
		csv_headers.append("Stage Height");
		csv_headers.append("Rotation");
		csv_headers.append("Left X");
		csv_headers.append("Top Y");
		csv_headers.append("Centre X");
		csv_headers.append("Centre Y");
		csv_headers.append("Right X");
		csv_headers.append("Bottom Y");
		csv_headers.append("Crop Left");
		csv_headers.append("Crop Right");
		csv_headers.append("Crop Top");
		csv_headers.append("Crop Bottom");

		// Generic CSV headers are separated by comma plus space. The D3 headers below use a bare
		// comma.
		String headers_output = join(csv_headers.array(), ", ");
		
		output.append(headers_output);
		
		return(output);
		
	}


	public StringList generate_csv_prefix_d3() {

		StringList output = new StringList();

		StringList csv_headers = new StringList();
		
		csv_headers.append("Projector_Name");
		csv_headers.append("Projector_Qte(Stack)");
		csv_headers.append("Projector_Native-Rez-X");
		csv_headers.append("Projector_Native-Rez-Y");
		csv_headers.append("Projector_Lumens(lux)");
		csv_headers.append("Projector_Brightness(%)");
		csv_headers.append("Projector_Total_Lumens(lux)");
		csv_headers.append("Projector_Trow-Ratio");
		csv_headers.append("Lens_Shift-H(%)");
		csv_headers.append("Lens_Shift-V(%)");

		csv_headers.append("Lens_X");
		csv_headers.append("Lens_Y");
		csv_headers.append("Lens_Z");

		csv_headers.append("Pitch(deg)");
		csv_headers.append("Yaw(deg)");
		csv_headers.append("Roll(deg)");

		csv_headers.append("Target_X");
		csv_headers.append("Target_Y");
		csv_headers.append("Target_Z");
		csv_headers.append("Target_Distance");
		csv_headers.append("Target_Width");
		csv_headers.append("Target_Height");

		csv_headers.append("Target_Illuminance");
		csv_headers.append("Target_DPI");

		csv_headers.append("Unit_Dim");
		csv_headers.append("Unit_Illuminance");
		csv_headers.append("Projector_UUID");

		// Header fields are separated by commas without spaces.
		String headers_output = join(csv_headers.array(), ",");   
		
		output.append(headers_output);
		
		return(output);
		
	}

	public void export_folder_selected(File selection) { // Callback for the export folder selection dialogue window.

		// A null selection means the dialogue was cancelled, and nothing is exported.
		if (selection == null) {
			debug_output("Export window was closed or the user hit cancel.");
		} else {
			project.pref_export_filepath = selection.getAbsolutePath() + "/";
			debug_output("User selected " + project.pref_export_filepath);			
			export_display_data(0);			
		}

	}

	/**
	 * Writes mpcdi.xml into the export folder, then zips it into "<project name>.mpcdi" beside it.
	 * The XML file remains on disk.
	 */
	public void mpcdi_file_export() {

		XML xml_mpcdi = new XML("MPCDI"); 
		xml_mpcdi.setString("profile", "2d");
		xml_mpcdi.setInt("level", 1);
		xml_mpcdi.setString("date", get_current_date_string());
		xml_mpcdi.setString("version", "1.0");
		XML xml_mpcdi_display = xml_mpcdi.addChild("display");	

		XML xml_mpcdi_buffer = xml_mpcdi_display.addChild("buffer");	
		xml_mpcdi_buffer.setString("id", "Area");

		PVector surface_dimensions = project.surface_dimensions_get("project");
		xml_mpcdi_buffer.setInt("xResolution", round(surface_dimensions.x));
		xml_mpcdi_buffer.setInt("yResolution", round(surface_dimensions.y));

		for (DisplayGroup group : project.display_groups) {
			group.displays_mpcdi_xml_generate(xml_mpcdi_buffer);
		}

		XML xml_mpcdi_extensionset = xml_mpcdi.addChild("extensionSet");
		XML xml_mpcdi_extension = xml_mpcdi_extensionset.addChild("extension");
		xml_mpcdi_extension.setString("name", "Generator");
		xml_mpcdi_extension.setString("hasExternalFiles", "false");
		XML xml_mpcdi_generated = xml_mpcdi_extension.addChild("generatedBy");
		xml_mpcdi_generated.setContent(get_app_signature());

		String mpcdi_xml_filename = "mpcdi.xml"; // Fixed filename of the XML stored inside the MPCDI Zip file.
		String mpcdi_xml_filepath = project.pref_export_filepath + mpcdi_xml_filename;

		ui.osd_message_display("Saving mpcdi XML file to: " + mpcdi_xml_filepath, 0);
		saveXML(xml_mpcdi, mpcdi_xml_filepath);

		// Create Zip file protocol.

		String mpcdi_zip_filename = (project.pref_project_name) + ".mpcdi";
		String mpcdi_zip_filepath = project.pref_export_filepath + mpcdi_zip_filename;

		byte[] file_read_buffer = new byte[1024];

		try {

			File file_source = new File(mpcdi_xml_filepath); // Compress source file.
			File file_destination = new File(mpcdi_zip_filepath);

			FileInputStream file_stream_input = new FileInputStream(file_source);
			FileOutputStream file_stream_output = new FileOutputStream(file_destination);
			ZipOutputStream zip_stream_output = new ZipOutputStream(file_stream_output);

			// The entry is named after the source file, so inside the archive it is always
			// "mpcdi.xml".
			ZipEntry zip_entry = new ZipEntry(file_source.getName());
			zip_stream_output.putNextEntry(zip_entry);

			int stream_length;

			// read() returns -1 at end of stream, which ends the loop.
			while ((stream_length = file_stream_input.read(file_read_buffer)) > 0) {
				zip_stream_output.write(file_read_buffer, 0, stream_length);
			}

			ui.osd_message_display("MPCDI file successfully exported.", 1);

		   	file_stream_input.close();
		   	// Closing the zip stream finishes the entry and also closes file_stream_output.
		   	zip_stream_output.close();

		} catch(Exception e) {
			ui.osd_message_display("Error while attempting to create MPCDI Zip file.", 2);
		}

	}

	/**
	 * Builds one row per display group in the given tier: name, left X, top Y, width, height and
	 * outline colour. Groups on other tiers are skipped.
	 */
	public StringList generate_kinetic_rendersurface_csv(int export_stage_tier_id) {

		StringList output = new StringList();

		StringList csv_column = new StringList();
		PVector group_surface_dimensions = new PVector();
		String csv_safe_name = "";
		
		for (DisplayGroup group : project.display_groups) {		
			if (export_stage_tier_id == group.stagetier_id) {	
				// Generate one RenderSurface entry in the CSV for each Display Group.
				group_surface_dimensions = group.projection_surface_dimensions_get();
				csv_safe_name = sanitize_string_csv(group.name);
				csv_column.clear();
				// nf pads to two digits. For example, group number 3 named "Left Wall" gives "RS03
				// Left Wall".
				csv_column.append("RS" + nf(get_number_from_id(group.id), 2) + " " + csv_safe_name);
				csv_column.append(str(group.projection_surface_bounds[3]));
				csv_column.append(str(group.projection_surface_bounds[0]));
				csv_column.append(str(round(group_surface_dimensions.x)));
				csv_column.append(str(round(group_surface_dimensions.y)));
				// hex(c, 6) keeps the last six hex digits, dropping the alpha byte. 0xFFFF0000
				// becomes "#FF0000".
				csv_column.append("#" + hex(group.outline_colour, 6)); // Set hexadecimal colour to correct number of digits.
				output.append(join(csv_column.array(), ","));
			}

		}

		return(output);

	}

}
