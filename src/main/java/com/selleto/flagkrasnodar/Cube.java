/*
 * Builds a cube centred on the origin as fixed-point vertex and texture-coordinate buffers, and
 * draws it as six textured faces, each with its own normal. The constructor fills both buffers
 * once. draw points OpenGL ES at them and draws one four-vertex triangle strip per face, in the
 * same face order as the arrays. The static loadTexture uploads an image into the bound 2D
 * texture. draw expects its caller to have enabled the vertex and texture-coordinate client states
 * already.
 */
package com.selleto.flagkrasnodar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

class Cube {
    /**
     * The 16.16 fixed-point value of one (65536), used to turn whole numbers into GL_FIXED values.
     */
    public static Integer fixedPointScale = 1 << 16;
    private final IntBuffer vertexBuffer;
    private final IntBuffer texCoordBuffer;
    public static Integer cubeSize;

    public Cube(int size) {
    	// With size 1, tamanho is 65536 (1.0) and metade is 32768 (0.5), so the cube spans -0.5 to
    	// 0.5 on each axis.
    	int tamanho = fixedPointScale * size;
    	int metade = tamanho / 2;
        // Each face has four vertices, ordered so that a triangle strip over them yields the two
        // triangles of the square.
        int vertexCoords[] = { 
    		// FRONT
            -metade, -metade,  metade,
             metade, -metade,  metade,
            -metade,  metade,  metade,
             metade,  metade,  metade,
            // BACK
            -metade, -metade, -metade,
            -metade,  metade, -metade,
             metade, -metade, -metade,
             metade,  metade, -metade,
            // LEFT
            -metade, -metade,  metade,
            -metade,  metade,  metade,
            -metade, -metade, -metade,
            -metade,  metade, -metade,
            // RIGHT
             metade, -metade, -metade,
             metade,  metade, -metade,
             metade, -metade,  metade,
             metade,  metade,  metade,
            // TOP
            -metade,  metade,  metade,
             metade,  metade,  metade,
            -metade,  metade, -metade,
             metade,  metade, -metade,
            // BOTTOM
            -metade, -metade,  metade,
            -metade, -metade, -metade,
             metade, -metade,  metade,
             metade, -metade, -metade,
        };

        // Every value is 0 or tamanho (1.0), so each face shows the whole image; the pairs match
        // the vertices above one to one.
        int textureCoords[] = { 
    		// FRONT
    		 0, tamanho,
    		 tamanho, tamanho,
    		 0, 0,
    		 tamanho, 0,
            // BACK
            tamanho, tamanho,
            tamanho, 0,
            0, tamanho,
            0, 0,
            // LEFT
            tamanho, tamanho,
            tamanho, 0,
            0, tamanho,
            0, 0,
            // RIGHT
            tamanho, tamanho,
            tamanho, 0,
            0, tamanho,
            0, 0,
            // TOP
            tamanho, 0,
            0, 0,
            tamanho, tamanho,
            0, tamanho,
            // BOTTOM
            0, 0,
            0, tamanho,
            tamanho, 0,
            tamanho, tamanho,
        };

        Cube.cubeSize = size;
        
        // An int takes four bytes, and GL reads the data from a direct buffer in native byte
        // order.
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertexCoords.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asIntBuffer();
        vertexBuffer.put(vertexCoords);
        vertexBuffer.position(0);

        ByteBuffer tbb = ByteBuffer.allocateDirect(textureCoords.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        texCoordBuffer = tbb.asIntBuffer();
        texCoordBuffer.put(textureCoords);
        texCoordBuffer.position(0);
    }

    public void draw(GL10 gl) {
    	//------------------- Definir a superfície -------------------
        gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
			
		//-------------------- Definir luzes -------------------------
        gl.glColor4f(1, 1, 1, 1);
        // A normal stays in effect until it is changed, so each normal set here lights only the
        // strip that follows it.
        gl.glNormal3f(0f, 0f, 1f);

        // Strips start every four vertices: at 0, 4, 8, 12, 16 and 20.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glNormal3f(0f, 0f, -1f);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);

        gl.glColor4f(1, 1, 1, 1);
        gl.glNormal3f(-1f, 0f, 0f);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);
        gl.glNormal3f(1f, 0f, 0f);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);

        gl.glColor4f(1, 1, 1, 1);
        gl.glNormal3f(0f, 1f, 0f);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);
        gl.glNormal3f(0f, -1f, 0f);

        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);
			
    }
	
	//---------------- Carregar imagem e aplicar textura ------------------
	static void loadTexture(GL10 gl,Context context, int resid)
    {
    	Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resid);
			
		// Fills mip level 0 of whichever 2D texture is bound; no texture name is bound here, so
		// each call replaces that one image.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// texImage2D has already copied the pixels into GL, so the bitmap can be freed at once.
		bmp.recycle();
    }
}
