/*
 * Draws chosen layers of a tiled map as a non-touchable scene2d actor, using either a direct
 * renderer or a lazily built cached one. Setup sizes the actor to the map in pixels. Draw pauses
 * the stage batch while the renderer runs.
 */
package com.game.map;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthoCachedTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class TiledMapActor extends Actor {

    /**
     * Indices of the map layers to render, passed as-is to the renderer.
     */
    protected int[] layers;
    protected OrthogonalTiledMapRenderer renderer;
    protected OrthographicCamera camera;
	/**
	 * When true, draw uses the cached renderer instead of the direct one.
	 */
	protected boolean cached;
    private float unitScale;
    private TiledMap map;
    private OrthoCachedTiledMapRenderer cachedRenderer;

    /**
     * Returns a new array holding the same elements in the same order.
     */
    private int[] copyArray(int[] a)
    {
    	int[] na = new int[a.length];
    	for(int i=0; i<a.length; i++)
    		na[i] = a[i];
    	return na;
    }
    
    /**
     * Grows the layer list by one, keeping the old order, and appends the new index; for example
     * {0} plus 2 gives {0, 2}. Setup must have set layers first.
     */
    public void addLayer(int layer)
    {
    	int[] old = copyArray(layers);
    	layers = new int[old.length + 1];
    	
    	int i;
    	
    	for(i=0; i<old.length; i++)
    		layers[i] = old[i];
    	
    	layers[i] = layer;
    }
    
    public TiledMapActor(OrthographicCamera cam, TiledMap map, int layer, Batch batch)
    {
    	this(cam, map, layer, batch, 1);
    }
    
    
    public TiledMapActor(OrthographicCamera cam, TiledMap map, int layer, Batch batch, float unitScale)
    {
    	setup(cam, map, new int[]{layer}, batch, unitScale);
    }
    
    protected void setup(OrthographicCamera cam, TiledMap map, int[] layers, Batch batch, float unitScale)
    {
    	// Input passes through the map to actors beneath it.
    	setTouchable(Touchable.disabled);
    	
        this.camera = cam;
        this.layers = layers;
        this.map = map;
        this.unitScale = unitScale;
        renderer = new OrthogonalTiledMapRenderer(map, unitScale, batch);

        MapProperties prop = map.getProperties();
        // Reads the map size in tiles and the tile size in pixels from the map properties.
        int width = prop.get("width", Integer.class);
        int height = prop.get("height", Integer.class);
        int tileWidth = prop.get("tilewidth", Integer.class);
        int tileHeight = prop.get("tileheight", Integer.class);
        
        // Size is in tile pixels; for example 20 by 15 tiles of 32px gives 640 by 480.
        setWidth(width * tileWidth);
        setHeight(tileHeight * height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
    	Color c = getColor();
    	// The renderer begins its own batch, so the stage's batch must end first or begin fails.
    	batch.end();
    	// Tints the batch with the actor colour, with alpha multiplied by the parent's.
    	batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        if(cached)
        {
	        // Built on first use from the map and scale that setup keeps.
	        if(cachedRenderer == null) cachedRenderer = new OrthoCachedTiledMapRenderer(map, unitScale);
	        cachedRenderer.setView(camera);
	        cachedRenderer.render(layers);
        }
        else
        {
	        // Projects the tiles through the camera before drawing.
	        renderer.setView(camera);
	        renderer.render(layers);
        }
        // Restarts the batch so the actors after this one can keep drawing.
        batch.begin();
    }

}
