import processing.core.PApplet;
import processing.core.PVector;
import processing.data.StringList;

/**
 * Processing sketch class. Holds the project data and builds export files as lists of text lines;
 * each generator returns the lines and writes nothing itself.
 */
public class Display_Builder_4 extends PApplet {
  

  // Global references
  Project project = new Project();  // The instance of the Project data class

  String web_url = "https://display-builder.example";
  
  // JSX  
  public StringList generate_kinetic_psd_jsx_script(DisplayGroup group) { 
    println("generate_export_psd_jsx_script for DisplayGroup "+group.name);
    StringList output = new StringList();   // Data to be written to file.
    StringList document_parameters = new StringList();   // Holds new document parameters 
    PVector display_position_top_left = new PVector(0, 0);
    PVector display_position_bottom_right = new PVector(0, 0);
    // Every coordinate written below has this point subtracted, so the document's 0,0 is the top
    // left of the group's enclosing rectangle.
    PVector group_origin_coordinates = group.alignment_point_calculate(0); // Origin coordinates of enclosing rectangle for the DisplayGroup.
    println("group_origin_coordinates: "+group_origin_coordinates.x+", "+group_origin_coordinates.y);
    PVector group_surface_dimensions = group.projection_surface_dimensions_get();         // Get dimensions of the group_projection_surface.
    int[] default_color_rgba = {0, 0, 0, 255};
    // This starts as the default and is replaced for each display. Only entries 0 to 2 reach the
    // fill, so the alpha value is never written.
    int[] display_color_rgba = default_color_rgba;
        
    // The document width and height are rounded to whole pixels. The centre guides further down
    // use the unrounded values.
    document_parameters.append( String.valueOf( round( group_surface_dimensions.x )) ) ; // width
    document_parameters.append( String.valueOf( round( group_surface_dimensions.y )) ) ; // height
    document_parameters.append("96") ; // resolution
    document_parameters.append("\""+ sanitize_string_csv(group.name) +"\"") ; // name
    document_parameters.append("NewDocumentMode.RGB") ; // mode
    document_parameters.append("DocumentFill.WHITE") ; // initial fill
    document_parameters.append("1") ; // bit depth 
    document_parameters.append("BitsPerChannelType.EIGHT") ; // number of colour channels / bit per channel

    // documents.add takes its arguments by position, so the order of the appends above is the
    // order of its parameters. Reordering them changes what each value means.
    String document_parameters_output = join(document_parameters.array(), ", ");
   
    output.append("/* Photoshop script to create Display Outputs in PSD file. */");
    // Suppresses dialogs so the script runs without stopping for input.
    output.append("displayDialogs = DialogModes.NO; // Suppress Dialogue boxes.");
    
    output.append("var original_ruler_unit = preferences.rulerUnits; // Store current units.");
    // Must come before the document is created. Otherwise the width, height and guide positions
    // are read in the user's current ruler unit instead of pixels.
    output.append("preferences.rulerUnits = Units.PIXELS; // Set units to Pixels.");

    output.append("// Create new document.");
    output.append("var my_document = app.documents.add("+ document_parameters_output +")");
    
    output.append("// Add document metadata.");
    output.append("doc_info_ref = my_document.info;");
    output.append("doc_info_ref.title = \"" + project.pref_project_name +"\";" ); 
    output.append("doc_info_ref.author = \""+ get_app_signature() +"\";" ); 
    output.append("doc_info_ref.ownerUrl = \""+ web_url +"\";" ); 

    output.append("// Create layer groups 'OUTPUT' & 'MAP'.");
    output.append("var layer_sets = new Array(); // Create array for the layer sets.");
    output.append("layer_sets[0] = my_document.layerSets.add();");
    output.append("layer_sets[0].name = \"OUTPUT\";");
    output.append("layer_sets[1] = my_document.layerSets.add();");
    output.append("layer_sets[1].name = \"MAP\";");
    
    output.append("// Create an array to hold the layers.");
    output.append("var output_layers = new Array();");
    output.append("var i = 0; // Init index.");
    output.append("var display_area = new Array();");
    // A single colour object is reused for every display. Each display sets all three channels
    // before its fill, so no colour carries over from the previous display.
    output.append("var fillColor = new SolidColor();");
    
    output.append("// Create one layer per display.");  

    int display_number = 0;
    for( DisplayObject display: group.displays ) {

      // Uses top left of display bounds as the coordinate origin for position co-ordinates.
      display_position_top_left.y = display.display_bounds[0] - group_origin_coordinates.y;
      // The code reads display_bounds as [0] top, [1] right, [2] bottom, [3] left. Adding 1 to
      // right and bottom makes the selection cover the last pixel. For example, left 100 and right
      // 199 with origin x 100 give x from 0 to 100, a width of 100.
      display_position_bottom_right.x = display.display_bounds[1] - group_origin_coordinates.x + 1;
      display_position_bottom_right.y = display.display_bounds[2] - group_origin_coordinates.y + 1;
      display_position_top_left.x = display.display_bounds[3] - group_origin_coordinates.x;
      // This number becomes the script's array index, the layer name and the comment label. Two
      // displays with the same number overwrite the same array slot, although each still gets its
      // own layer.
      display_number = get_number_from_id(display.display_id);
      
      // The fill reads indices 0 to 2, so this must return at least three values.
      display_color_rgba = get_color_rgb_values( display.outline_colour );

      // nf pads the number to two digits for the comment only. The index and the layer name use
      // the unpadded number.
      output.append("// Display output "+ nf(display_number, 2) +":"); 
      // The fill further down goes to the active layer. It relies on the newly added layer
      // becoming active.
      output.append("  output_layers["+ display_number +"] = layer_sets[0].artLayers.add()");
      output.append("  output_layers["+ display_number +"].name = \"OUTPUT \"+ " + display_number + " // Set Output name.");
      output.append("  // Create area shape using bounds of each Display."); 
      output.append("  display_area = [");
      output.append("    ["+ display_position_top_left.x +","    + display_position_top_left.y     +"],");
      output.append("    ["+ display_position_bottom_right.x +","+ display_position_top_left.y     +"],"); 
      output.append("    ["+ display_position_bottom_right.x +","+ display_position_bottom_right.y +"],"); 
      output.append("    ["+ display_position_top_left.x +","+ display_position_bottom_right.y     +"]"); 
      output.append("  ] ");
      output.append("  my_document.selection.select(display_area); // Set selection area.");
      output.append("  // Fill layer with solid colour.");
      output.append("  fillColor.rgb.red   = "+ display_color_rgba[0] +";"); 
      output.append("  fillColor.rgb.green = "+ display_color_rgba[1] +";"); 
      output.append("  fillColor.rgb.blue  = "+ display_color_rgba[2] +";"); 
      output.append("  app.activeDocument.selection.fill(fillColor, ColorBlendMode.NORMAL, 100, false);");
      output.append("  // Add Guides at Display bounds. ");
      output.append("  my_document.guides.add(Direction.HORIZONTAL,"+ display_position_top_left.y +");");
      output.append("  my_document.guides.add(Direction.VERTICAL,"  + display_position_bottom_right.x +");");
      output.append("  my_document.guides.add(Direction.HORIZONTAL,"+ display_position_bottom_right.y +");");
      output.append("  my_document.guides.add(Direction.VERTICAL,"  + display_position_top_left.x +");");

    } // End for.
  
    // Clears the last display's selection, which would otherwise stay in the saved document.
    output.append("app.activeDocument.selection.deselect(); // Unset selection.");
   
    output.append("// Add guides at document centre.");
    // Halving the unrounded surface size can give half-pixel guides. For example, a width of 1921
    // puts the vertical guide at 960.5.
    output.append("my_document.guides.add(Direction.HORIZONTAL,"+ group_surface_dimensions.y / 2 +");");
    output.append("my_document.guides.add(Direction.VERTICAL,"  + group_surface_dimensions.x / 2 +");");
  
    output.append("// Add User custom guides.");
    // Iterate over array of Guide objects and get GuideLine objects (guide type 1). 
    for( Guide guide: project.guides ) {
      // Only type 1 guides are GuideLine objects. The cast on the next line depends on this check.
      if( guide.type == 1 ) {
        // Looks the guide up again by its id. This relies on get(guide.id) returning this same
        // guide; a different object of another type would fail the cast.
        GuideLine user_guide_line = (GuideLine) project.guides.get(guide.id);          
        // Any orientation other than 0 is written as a horizontal guide.
        if( user_guide_line.orientation == 0 ){ // 'Vertical' in PS is vertical oriented line that moves horizontally.
          output.append("my_document.guides.add(Direction.VERTICAL,"+ 
            ( user_guide_line.get_relative_position().x - group_origin_coordinates.x ) +");");
        }
        else { // 'Horizontal' in PS is horizontal oriented line that moves vertically.
          // User guide positions are shifted by the group origin, just like the display bounds, so
          // they line up with the layers.
          output.append("my_document.guides.add(Direction.HORIZONTAL,"+ 
            ( user_guide_line.get_relative_position().y - group_origin_coordinates.y ) +");");
        }
      }
    }
    
    output.append("// Hide default Background layer.");
    // The background layer is made active and unlocked before it is hidden. Each of these lines
    // acts on the active layer.
    output.append("my_document.activeLayer = my_document.backgroundLayer;"); // Set active layer to BG.
    output.append("my_document.activeLayer.allLocked = false;");              // Unlock the layer.
    output.append("my_document.activeLayer.visible = false;");               // Hide the layer.
    
    // The name is sanitized before ".psd" is appended, so the extension is never altered. The date
    // in the name separates exports made on different dates.
    String psd_filename = sanitize_file_name( group.name + " Outputs "+
      get_current_date_string() ) + ".psd";
    
    output.append("// Save file.");
    // Create a file object to store file and its location.
    output.append("psd_file = new File(\""+ project.pref_export_filepath + psd_filename +"\"); // File save location.");
    // Set saving options.
    output.append("psd_file_options = new PhotoshopSaveOptions();");
    output.append("psd_file_options.alphaChannels = false;");
    output.append("psd_file_options.annotations = false;");
    output.append("psd_file_options.embedColorProfile = false;");
    output.append("psd_file_options.layers = true;");
    output.append("psd_file_options.spotColors = false;");
    // Save the file. 
    output.append("my_document.saveAs(psd_file, psd_file_options, true, Extension.LOWERCASE);");
    
    // Left commented out, so the document stays open in Photoshop after saving.
    output.append("//my_document.close()");
    output.append("my_document = null; // Release references.");
    output.append("app.beep(); // Done!");
        
    // Runs last so the user's ruler unit setting is back in place once the script ends.
    output.append("app.preferences.rulerUnits = original_ruler_unit; // Restore original ruler unit setting.");
    
    return output;
    
  }  

    
  /*
    Watchmaker WO4 output devices format.
  */
  public StringList generate_wo4_output_prefix() {
    
    StringList output = new StringList();   // Data to be written to file.
   
    output.append("UTF8 DATATON_DFC_DATA_590925_620721_AUC069 {");
    output.append("  \"Structure and File Format (C) Copyright Dataton AB\" 2011 1");
    output.append("  \"WATCHMAKER\" 4 0 0 0");
    output.append("  ObjTransferable ObjTransferable struct extends {");
    output.append("    TextTransferable struct extends {");
    output.append("      Transferable struct {");
    output.append("        }");
    output.append("      } {");
    output.append("      }");
    output.append("    } {");
    output.append("    mObjData list object true,");
    output.append("    mClassName string");
    output.append("    } {");
    output.append("    {");
    output.append("      DisplayDevice struct extends {");
    output.append("        StageItem struct {");
    output.append("          mName string,");
    output.append("          mLoc IPoint struct extends {");
    output.append("            iPDBase struct {"); 
    output.append("              x int,");
    output.append("              y int");
    output.append("              }");
    output.append("            } {");
    output.append("            },");
    output.append("          mAddress string,");
    output.append("          mPrimary bool");
    output.append("          }");
    output.append("        } {");
    output.append("        mColor IColor struct {");
    output.append("          r int,");
    output.append("          g int,");
    output.append("          b int,");
    output.append("          a int");
    output.append("          },");
    output.append("        mDim IDimension struct extends {");
    output.append("          iPDBase");
    output.append("          } {");
    output.append("          },");
    output.append("        mStageDim IDimension,");
    output.append("        mFixedScale bool,");
    output.append("        mAngle float,");
    output.append("        mSoftEdges list SoftedgeSpec struct {");
    output.append("          mIntersection Quad struct {");
    output.append("            MVertices array 4 Point struct extends {");
    output.append("              vtCSBase struct {");
    output.append("                x float,");
    output.append("                y float");
    output.append("                }");
    output.append("              } {");
    output.append("              }");
    output.append("            },");
    output.append("          mTweenPoints TweenPointTrack struct extends {");
    output.append("            TweenTrack struct extends {");
    output.append("              TweenParam struct {");
    output.append("                }");
    output.append("              } {");
    output.append("              mExpanded bool,");
    output.append("              mHeight int");
    output.append("              }");
    output.append("            } {");
    output.append("            mPoints list TweenPoint struct extends {");
    output.append("              TweenParam");
    output.append("              } {");
    output.append("              mTimePos float");
    output.append("              } true,");
    output.append("            mExpr reference TweenExpression struct {");
    output.append("              mExpr Expression struct {");
    output.append("                mItems list ExprItem struct {");
    output.append("                  } true");
    output.append("                }");
    output.append("              } false");
    output.append("            }");
    output.append("          } false,");
    output.append("        mDistortion WarpSpec struct {");
    output.append("          mMode WarpMode enum {");
    output.append("            kWP_Rectangular 0,");
    output.append("            kWP_Perspective 1,");
    output.append("            kWP_Horizontal 2,");
    output.append("            kWP_Vertical 3,");
    output.append("            kWP_Spherical 4");
    output.append("            },");
    output.append("          mSmoothCorners bool,");
    output.append("          mHorizontalRows list WarpRow struct {");
    output.append("            mOriginalY float,");
    output.append("            mWarpPoints list WarpingPoint struct {");
    output.append("              mOriginalX float,");
    output.append("              mAnchor BezierPoint struct extends {");
    output.append("                Point");
    output.append("                } {");
    output.append("                mControl1 Point,");
    output.append("                mControl2 Point");
    output.append("                },");
    output.append("              mVerticalControl array 2 Point,");
    output.append("              mDistribution array 4 float");
    output.append("              } false");
    output.append("            } false,");
    output.append("          mDirectMesh DirectMesh struct {");
    output.append("            mVertices list DirectMeshPoint struct {");
    output.append("              mDestScreenCoord Point,");
    output.append("              mUVCoord Point,");
    output.append("              mColor IColor");
    output.append("              } false,");
    output.append("            mTriangles list DirectMeshTriangle struct {");
    output.append("              mPointIndices array 3 int");
    output.append("              } false");
    output.append("            }");
    output.append("          },");
    output.append("        mWhitePoint FColor struct {");
    output.append("          r float,");
    output.append("          g float,");
    output.append("          b float,");
    output.append("          a float");
    output.append("          }");
    // Opens the block where output records are inserted. The braces left open here are closed by
    // the suffix.
    output.append("        } {");
    // Insert Output text >
    
    return output;
    
  }
    
    
  /**
   * Closes the braces left open by generate_wo4_output_prefix and ends with an empty line. Its
   * brace count must match the prefix.
   */
  public StringList generate_wo4_output_suffix() {
    
    StringList output = new StringList();
    
    output.append("      },");
    output.append("    \"StageItem\"");
    output.append("    }");
    output.append("  }");
    output.append("");
    
    return output;
    
  }
   
  /*
    Watchmaker WO5 output devices format.
  */
  public StringList generate_wo5_output_prefix() {
    
    StringList output = new StringList();   // Data to be written to file.
        
    output.append("UTF8 DATATON_DFC_DATA_590925_620721_AUC069 {");
    output.append("  \"Structure and File Format (C) Copyright Dataton AB\" 2012 1");
    output.append("  \"WATCHMAKER\" 5 0 0 0");
    output.append("  ObjTransferable ObjTransferable struct extends {");
    output.append("    TextTransferable struct extends {");
    output.append("      Transferable struct {");
    output.append("        }");
    output.append("      } {");
    output.append("      }");
    output.append("    } {");
    output.append("    mObjData list object true,");
    output.append("    mClassName string");
    output.append("    } {");
    output.append("    {");
    output.append("      DisplayDevice struct extends {");
    output.append("        StageItem struct {");
    output.append("          mName string,");
    output.append("          mLoc IPoint struct extends {");
    output.append("            iPDBase struct {"); 
    output.append("              x int,");
    output.append("              y int");
    output.append("              }");
    output.append("            } {");
    output.append("            },");
    output.append("          mAddress string,");
    output.append("          mPrimary bool");
    output.append("          }");
    output.append("        } {");
    output.append("        mColor IColor struct {");
    output.append("          r int,");
    output.append("          g int,");
    output.append("          b int,");
    output.append("          a int");
    output.append("          },");
    output.append("        mDim IDimension struct extends {");
    output.append("          iPDBase");
    output.append("          } {");
    output.append("          },");
    output.append("        mStageDim IDimension,");
    output.append("        mFixedScale bool,");
    output.append("        mAngle float,");  
    output.append("        mSoftEdges list SoftedgeSpec struct {");
    output.append("          mIntersection Quad struct {");
    output.append("            MVertices array 4 Point struct extends {");
    output.append("              vtCSBase struct {");
    output.append("                x float,");  
    output.append("                y float");
    output.append("                }");
    output.append("              } {");
    output.append("              }");
    output.append("            },");
    output.append("          mTweenPoints TweenPointTrack struct extends {");
    output.append("            TweenTrack struct extends {");
    output.append("              TweenParam struct {");
    output.append("                }");
    output.append("              } {");
    output.append("              mExpanded bool,");
    output.append("              mHeight int");
    output.append("              }");
    output.append("            } {");
    output.append("            mPoints list TweenPoint struct extends {");
    output.append("              TweenParam");
    output.append("              } {");
    output.append("              mTimePos float");
    output.append("              } true,");
    output.append("            mExpr reference TweenExpression struct {");
    output.append("              mExpr Expression struct {");
    output.append("                mItems list ExprItem struct {");
    output.append("                  } true");
    // Ends with a comma here, unlike WO4, because mExprY and mExprZ follow.
    output.append("                },");
    output.append("              mExprY Expression,");
    output.append("              mExprZ Expression");
    output.append("              } false");
    output.append("            }");
    output.append("          } false,");
    output.append("        mOutput int,"); // New in WO5.
    output.append("        mDistortion WarpSpec struct {");
    output.append("          mMode WarpMode enum {");
    output.append("            kWP_Rectangular 0,");
    output.append("            kWP_Perspective 1,");
    output.append("            kWP_Horizontal 2,");
    output.append("            kWP_Vertical 3,");
    output.append("            kWP_Spherical 4");
    output.append("            },");
    output.append("          mSmoothCorners bool,");
    output.append("          mHorizontalRows list WarpRow struct {");
    output.append("            mOriginalY float,");
    output.append("            mWarpPoints list WarpingPoint struct {");
    output.append("              mOriginalX float,");  
    output.append("              mAnchor BezierPoint struct extends {");
    output.append("                Point");
    output.append("                } {");
    output.append("                mControl1 Point,");
    output.append("                mControl2 Point");
    output.append("                },");
    output.append("              mVerticalControl array 2 Point,");
    output.append("              mDistribution array 4 float");
    output.append("              } false");
    output.append("            } false,");
    output.append("          mDirectMesh DirectMesh struct {");
    output.append("            mVertices list DirectMeshPoint struct {");
    output.append("              mDestScreenCoord Point,");
    output.append("              mUVCoord Point,");
    output.append("              mColor IColor");
    output.append("              } false,");
    output.append("            mTriangles list DirectMeshTriangle struct {");
    output.append("              mPointIndices array 3 int");
    output.append("              } false");
    output.append("            }");
    output.append("          },");
    output.append("        mWhitePoint FColor struct {");
    output.append("          r float,");
    output.append("          g float,");
    output.append("          b float,");
    output.append("          a float");
    // Ends with a comma here, unlike WO4, because mStereo follows.
    output.append("          },");
    output.append("        mStereo Stereoscopy enum {"); // New in WO5.
    output.append("          kDS_None 0,");
    output.append("          kDS_Left 1,");
    output.append("          kDS_Right 2");
    output.append("          }");   
    output.append("        } {");
    // Insert Output text >
    
    return output;
    
  }
    
    
  /**
   * Matches the WO4 suffix and closes the braces left open by generate_wo5_output_prefix.
   */
  public StringList generate_wo5_output_suffix() {
    
    StringList output = new StringList();
    
    output.append("      },");
    output.append("    \"StageItem\"");
    output.append("    }");
    output.append("  }");
    output.append("");
    
    return output;
    
  }

}
