/*
 * Controls a map page in one of two forms: the simple ExirMapPage, which works with map objects
 * held in the shared MapModel singleton, and ExirMapAdvancePage, which shows markers at latitude
 * and longitude positions. createContent picks the form from the isMapAdvance attribute and opens
 * the matching activity with this controller's ObjectRegistry key, and setMapPage or
 * setMapAdvancePage binds the page as portlet. loadGroupData rebuilds MapModel.objects from a data
 * source, converting coordinates to screen positions, while loadAdvanceGroupData adds markers and
 * centres the advanced map. Menu commands other than the return command go to whichever page
 * mapAdvance selects.
 */
package exir.pageManager;

import android.content.Intent;

import com.garrinix.DefaultApp;

import java.util.Enumeration;

import bookmap.model.MapIcon;
import bookmap.model.MapIconStore;
import bookmap.model.MapModel;
import bookmap.model.MapObject;
import bookmap.model.MapObjectInfo;
import bookmap.model.MapObjectList;
import common.ViewHandler;
import exir.command.CommandExecutor;
import exir.context.AppContext;
import exir.data.DataSource;
import exir.data.Row;
import exir.util.Logger;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.workflow.WorkflowState;
import exir.xml.XmlNode;
import media.graphics.image.ImageData;
import sama.framework.app.AppConfig;
import sama.framework.state.EncodedText;
import sama.framework.display.SamaUtils;
import utils.registry.ObjectRegistry;

public final class MapPageController extends CommandPage {

    /**
     * Set only by setMapAdvancePage; sendCommand in advanced mode and loadAdvanceGroupData both
     * call into it.
     */
    private ExirMapAdvancePage mapAdvancePage;

    /**
     * Set by createContent from the isMapAdvance attribute; sendCommand uses it to choose the page
     * that receives menu choices.
     */
    public boolean mapAdvance;

    private ExirMapPage mapPage;

    public MapPageController(XmlNode dataNode, WorkflowState applicationState, VariableScope outputParameters,
            ViewHandler executor, AppContext appContext) {
        super(dataNode, applicationState, outputParameters, executor, appContext);

        // Without activities initLayout made mapPage, which is filled here; with activities
        // ExirMapPage.onCreate does the same.
        if (!AppConfig.useActivities && !AppConfig.skipInitialLoad) {
            mapPage.loadSettings();
            loadGroupData();
            mapPage.reloadMap();
        }
    }

    @Override
    protected final void initLayout() {
        mapPage = new ExirMapPage(this);
        portlet = mapPage;
    }

    /**
     * The return command goes to CommandPage; every other index is wrapped in an EncodedText with
     * an empty short array and handed to the active page as a menu choice.
     */
    @Override
    public final void sendCommand(int index) {
        if (index == returnCommandId) {
            super.sendCommand(index);
        } else {
            if (mapAdvance) {
                mapAdvancePage.onMenuItemChosen((new EncodedText(index, new short[0])) );
            } else {
                mapPage.onMenuItemChosen((new EncodedText(index, new short[0])) );
            }
        }
    }

    @Override
    protected final void applyNodeData(XmlNode node) {
    }

    /**
     * Binds the advanced page as both portlet and mapAdvancePage before showing the caption and
     * building the commands.
     */
    public final void setMapAdvancePage(ExirMapAdvancePage page) {
        this.portlet = page;
        this.mapAdvancePage = (ExirMapAdvancePage) this.portlet;
        showCaption();
        initCommands();
    }

    /**
     * Same binding as setMapAdvancePage, for the simple map page.
     */
    public final void setMapPage(ExirMapPage page) {
        this.portlet = page;
        this.mapPage = (ExirMapPage) this.portlet;
        showCaption();
        initCommands();
    }

    /**
     * mapStartViewer resets the simple page's selection but leaves result false, so the return
     * value is only the base class's answer.
     */
    @Override
    public final boolean handleEvent(CommandExecutor executor, String localName, VariableScope context) {
        boolean result = false;

        if (super.handleEvent(executor, localName, context)) {
            result = true;
        } else {
            if ("mapStartViewer".equals(localName)) {
                mapPage.resetSelection();
            }
        }

        return result;
    }

    @Override
    protected final void createContent() {
        // Only the exact, case-sensitive string "true" turns on the advanced map; without the
        // attribute the simple map opens.
        mapAdvance = "true".equals(attributes.getValue(null, "isMapAdvance"));
        Intent intent;
        if (mapAdvance) {
            intent = new Intent(DefaultApp.appContext, ExirMapAdvancePage.class);
        } else {
            intent = new Intent(DefaultApp.appContext, ExirMapPage.class);
        }
        intent.putExtra("holder", ObjectRegistry.getInstance().store(this));
        openIntent(intent);

    }

    /**
     * Writes the chosen point id into the variable named by detailPointId and raises the
     * detailSignalName signal. Returns false without signalling when variables is null, the
     * attribute is missing or only whitespace, or it names no variable.
     */
    public final boolean selectMapPoint(int mapPointId) {
        Logger.log(">>MapPointId=" + mapPointId);
        String detailPointId = attributes.getValue(null, "detailPointId");
        if (variables != null && detailPointId != null && detailPointId.trim().length() > 0) {
            Variable var = variables.lookup(detailPointId);
            if (var != null) {
                var.setValue((mapPointId));
                String detailSignalName = attributes.getValue(null, "detailSignalName");
                commandHandler.signal(detailSignalName);
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean canClose() {
        return true;
    }

    /**
     * Nothing is added unless groupData, groupIcon and groupTitle are all non-empty and the icon
     * image loads; only rows with a non-empty Title become map objects.
     */
    public final void loadGroupData() {
        MapModel mapModel = MapModel.getInstance();
        final MapIconStore icons = mapModel.icons;
        final MapObjectList objects = mapModel.objects;

        // The list is cleared before any checks, so a missing attribute or image leaves the map
        // with no objects.
        objects.clear();

        String groupData = attributes.getValue(null, "groupData");
        String groupIcon = attributes.getValue(null, "groupIcon");
        String groupTitle = attributes.getValue(null, "groupTitle");
        String defaultPointId = attributes.getValue(null, "defaultPointId");

        if (groupData != null && groupIcon != null && groupTitle != null && groupData.compareTo("") != 0
                && groupIcon.compareTo("") != 0 && groupTitle.compareTo("") != 0) {
            Logger.log(">>read map groupData : " + groupData);

            final DataSource ds = variables.lookup(groupData).getDataSource();
            // groupIcon is the path of the group's image, read as BitmapLoader reads images.
            final ImageData groupIconImage = ImageData.load(groupIcon);

            if (groupIconImage != null) {
                // Set Default Point
                if (defaultPointId != null) {
                    Variable var = variables.lookup(defaultPointId);
                    if (var != null) {
                        // When defaultPointId is missing or names no variable, the singleton keeps
                        // its previous default point.
                        MapModel.getInstance().defaultPointId = var.getIntValue();
                    }
                }

                // The group title's text is the key into the icon store. getIcon must return an
                // icon object here, since its id is read at once; an id of 0 or less adds a new
                // icon with id -1, layers 1 to 3 and the loaded image, otherwise the existing icon
                // gets the new image.
                String key = variables.lookup(groupTitle).getString();
                MapIcon mapIcon = icons.getIcon(key);
                int layerIds[] = {1, 2, 3};
                if (mapIcon.id <= 0) {
                    mapIcon = new MapIcon(-1, mapIcon.typeId, key, "", layerIds, groupIconImage);
                    icons.addIcon(mapIcon);
                } else {
                    mapIcon.setImage(groupIconImage);
                    icons.updateIcon(mapIcon);
                }

                final double mapHeight = mapModel.getMapHeight();
                final double mapWidth = mapModel.getMapWidth();
                final int screenWidth = mapModel.viewport.width;
                final int screenHeight = mapModel.viewport.height;
                for (final Enumeration e = ds.enumerateRows(); e.hasMoreElements();) {
                    final Row row = (Row) e.nextElement();
                    final String title = row.getValue("Title");
                    if (title.length() > 0) {
                        final MapObject object = new MapObject();
                        object.pointId = SamaUtils.parseInt(row.getValue("MapPointId"));
                        object.kind = MapObject.KIND_POINT;

                        final double dsLongitude = SamaUtils.parseDouble(row.getValue("x"));
                        final double dsLatitude = SamaUtils.parseDouble(row.getValue("y"));
                        // Coordinates map linearly from the model's origin: x grows with
                        // longitude, y grows as latitude falls below the origin. With a 480-pixel
                        // viewport, a map width of 0.5, an origin longitude of 10.0 and a point at
                        // 10.25, screenX = 480 * 0.25 / 0.5 = 240.
                        int screenX = (int) ((screenWidth * (dsLongitude - mapModel.originLongitude)) / mapWidth);
                        int screenY = (int) ((screenHeight * (mapModel.originLatitude - dsLatitude)) / mapHeight);

                        // A zero longitude or latitude puts the point at 0 on that axis instead of
                        // the offset computed from the origin.
                        if (dsLongitude == 0) {
                            screenX = 0;
                        }
                        if (dsLatitude == 0) {
                            screenY = 0;
                        }

                        object.endpoint.position.x = screenX;
                        object.endpoint.position.y = screenY;

                        if (object.kind != MapObject.KIND_NO_INFO) {
                            object.info = new MapObjectInfo();
                            object.info.typeId = mapIcon.typeId;
                            object.info.title = title;
                            object.info.phone = row.getValue("Phone");
                            object.info.website = row.getValue("Website");
                            object.info.description = row.getValue("Description");
                            object.info.owner = object;
                        }

                        // Each object is placed on the list's current layer.
                        object.endpoint.index = objects.currentLayerId;
                        objects.add(object);
                        // The map opens on the default point.
                        if (object.pointId == mapModel.defaultPointId) {
                            mapModel.selectedObjectId = object.id;
                        }
                    }
                }
            }
        } else {
            Logger.log(">>group Data is null.");
        }
    }

    /**
     * Advanced counterpart of loadGroupData: each row with a non-empty Title becomes a marker at
     * its raw y latitude and x longitude, with no screen conversion and no icon. groupIcon only
     * has to be non-null here, not non-empty.
     */
    public final void loadAdvanceGroupData() {
        MapModel mapModel = MapModel.getInstance();

        String groupData = attributes.getValue(null, "groupData");
        String groupIcon = attributes.getValue(null, "groupIcon");
        String groupTitle = attributes.getValue(null, "groupTitle");
        String defaultPointId = attributes.getValue(null, "defaultPointId");

        if (groupData != null && groupIcon != null && groupTitle != null && groupData.compareTo("") != 0
                && groupTitle.compareTo("") != 0) {
            Logger.log(">>read map groupData : " + groupData);

            final DataSource ds = variables.lookup(groupData).getDataSource();

            // Set Default Point
            if (defaultPointId != null) {
                Variable var = variables.lookup(defaultPointId);
                if (var != null) {
                    MapModel.getInstance().defaultPointId = var.getIntValue();
                }
            }

            variables.lookup(groupTitle).getText();
            double startLongitude = mapModel.originLongitude;
            double startLatitude = mapModel.originLatitude;

            // Markers are cleared first, so repeated loads do not stack duplicates.
            mapAdvancePage.clearMarkers();
            int counter = 0;
            for (final Enumeration e = ds.enumerateRows(); e.hasMoreElements();) {
                final Row row = (Row) e.nextElement();
                final String title = row.getValue("Title");
                if (title.length() > 0) {
                    final MapObject object = new MapObject();
                    object.pointId = SamaUtils.parseInt(row.getValue("MapPointId"));
                    object.kind = MapObject.KIND_POINT;

                    final double dsLongitude = SamaUtils.parseDouble(row.getValue("x"));
                    final double dsLatitude = SamaUtils.parseDouble(row.getValue("y"));

                    // The start moves to the default point only when both of its coordinates are
                    // non-zero; if several rows share that point id, the last one wins.
                    if (object.pointId == mapModel.defaultPointId && dsLatitude != 0 && dsLongitude != 0) {
                        startLatitude = dsLatitude;
                        startLongitude = dsLongitude;
                    }

                    mapAdvancePage.addMarker(dsLatitude, dsLongitude, title, row.getValue("Description"));
                    counter++;
                }
            }

            // With a non-zero start the map centres there, and an untitled marker marks it when no
            // row produced one. A zero start coordinate instead falls back to fixed coordinates
            // with one sample marker and sets finishedLoading.
            if (startLatitude != 0 && startLongitude != 0) {
                mapAdvancePage.centerMap(startLatitude, startLongitude);

                if (counter <= 0) {
                    mapAdvancePage.addMarker(startLatitude, startLongitude, "", "");
                }
            } else {
                mapAdvancePage.finishedLoading = true;
                mapAdvancePage.addMarker(36.32479, 59.53992, "Demo Center", "Demo Center Main Branch");
                mapAdvancePage.centerMap(36.32479, 59.53992);
            }
        } else {
            Logger.log(">>group Data is null.");
        }
    }

    /**
     * Raises the layersSignalName signal when that attribute is set and non-empty, and reports
     * whether it did.
     */
    public final boolean loadLayers() {
        boolean result = false;
        String signalName = attributes.getValue(null, "layersSignalName");
        if (signalName != null && signalName.length() > 0) {
            commandHandler.signal(signalName);
            result = true;
        }

        return result;
    }

    public final String getMapFileName() {
        return attributes.getValue(null, "mapFileName");
    }
}
