/*
 * Composites an overlay onto a background with OpenGL ES 2.0, using offscreen framebuffers and
 * four shader programs. init builds the programs, loads every still image in imagePathMap as a
 * texture, looks up shader locations and creates two surface-sized framebuffers, all of which need
 * a current GL context. Per frame, filterBlend either copies the background alone or takes an
 * overlay from a still image or an external video texture. It draws that overlay into framebuffer
 * 0 at the quad given by four points, then blends it with the background and a gray mask. release
 * deletes what init created.
 */
package com.zalsaza.mediaedit.algorithm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.zalsaza.mediaedit.config.AVFrameParamInfo;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class BlendFilter {
	/**
	 * Full-screen quad in normalized device coordinates, in triangle-strip order: bottom-left,
	 * bottom-right, top-left, top-right.
	 */
	private final static float VERTEX_COORDS[] = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
	/**
	 * The same quad with y negated, so anything drawn with it appears upside down compared with
	 * VERTEX_COORDS; used when bRotate is set and for the external-texture copy.
	 */
	private final static float VERTEX_COORDS_UPDOWN[] = {-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f};
	/**
	 * Paired vertex by vertex with the position arrays: t is 1 at the two bottom vertices and 0 at
	 * the top ones, so sampling runs vertically inverted relative to the positions.
	 */
	private final static float TEXTURE_COORDS[] = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
	/**
	 * Scratch array of 8 floats that clcVertex refills each frame with the overlay quad in device
	 * coordinates.
	 */
	private float[] VERTEX_CORRDS_TRANSFROM;
	
	/**
	 * Texture ids of the still images, in the order init iterated imagePathMap.
	 */
	private int[] m_nTexturePrepare;
    private int m_nTexturePrepareCount;
    /**
     * Maps each caller key from imagePathMap to its slot in m_nTexturePrepare.
     */
    private HashMap<Integer, Integer> mImageIndexHashMap;
	
	private FloatBuffer m_vertexCorrds;
	private FloatBuffer m_vertexCorrdsUpDwon;
	private FloatBuffer m_textureCoords;
	/**
	 * Allocated in init with 8 floats and rewritten by clcVertex before each prepare pass.
	 */
	private FloatBuffer m_vertexCorrdsTransform;
	
	//预处理着色器句柄
	private int m_hProgramPrepare;
	
	private int m_hPositionPrepare;
	private int m_hTextureCoordPrepare;
	
	private int m_hTexturePrepare;
	
	/**
	 * Uniform locations for the colour key compared against in the prepare shader.
	 */
	private int m_hR;
	private int m_hG;
	private int m_hB;
	
	private int m_hImgType;
	
	/**
	 * Colour key on a 0..255 scale, because the shader rounds each sampled channel to that scale
	 * before comparing; for example a white key is 255, 255, 255.
	 */
	private float m_fR;
	private float m_fG;
	private float m_fB;
	
	/**
	 * 1 makes the prepare shader copy the image unchanged; any other value turns on colour-key
	 * discarding.
	 */
	private int m_nImgType;
	
	
	//直接渲染处理着色器句柄
	private int m_hProgramNoBlend;
	
	private int m_hPositionNoBlend;
	private int m_hTextureCoordNoBlend;
	
	private int m_hTextureNoBlend;
    
    
  //直接渲染处理着色器外部oes接口句柄
    private int m_hProgramNoBlendExt;
    
    private int m_hPositionNoBlendExt;
    private int m_hTextureCoordNoBlendExt;
    
    private int m_hTextureNoBlendExt;
	
	//混合处理着色器句柄
	private int m_hProgramBlend;
	
	private int m_hPositionBlend;
	private int m_hTextureCoordBlend;
	
	private int m_hTextureBackBlend;
	private int m_hTextureGrayBlend;
	private int m_hTextureImgBlend;
	
	private int m_hAlgorithmType;
	
	/**
	 * Selects blend formula 1 to 4 in the blend shader; for any other value its main writes no
	 * colour.
	 */
	private int m_nAlgorithmType;
	
	private int m_nSurfaceWidth;
	private int m_nSurfaceHeight;
	
	//帧缓冲区	
	private final int FRAMEBUFFER_NUM = 2;
	/**
	 * Slot 0 receives the prepared overlay; slot 1 receives a video frame converted from an
	 * external OES texture.
	 */
	private int[] m_frameBuffer;
	private int[] m_frameBufferTexture;
	
	/**
	 * Builds only client-side float buffers, so it needs no GL context.
	 */
	public BlendFilter()
	{
		m_frameBuffer = new int[FRAMEBUFFER_NUM];
		m_frameBufferTexture = new int[FRAMEBUFFER_NUM];
		VERTEX_CORRDS_TRANSFROM  = new float[VERTEX_COORDS.length];
		m_vertexCorrds = TextureUtils.createFloatBuffer(VERTEX_COORDS);
		m_vertexCorrdsUpDwon = TextureUtils.createFloatBuffer(VERTEX_COORDS_UPDOWN);
		m_textureCoords = TextureUtils.createFloatBuffer(TEXTURE_COORDS);
	}
	
	/**
	 * Rejects an algorithm type of zero or less and any negative argument, throwing
	 * RuntimeException; zero sizes pass. Programs are built before initHandle because locations
	 * are read from linked programs.
	 */
	public void init(int nAlgorithmType, int nImgType, float fR, float fG, float fB, int nSurfaceWidth, int nSurfaceHeight, HashMap<Integer, String> imagePathMap)
	{
		if (nAlgorithmType <= 0 || nImgType < 0 || fR < 0.0f || fG < 0 || fB < 0.0f || nSurfaceWidth < 0 || nSurfaceHeight < 0 ||
				imagePathMap == null)
		{
			throw new RuntimeException("blendfilter init param error");
		}
		
		m_nAlgorithmType = nAlgorithmType;
		m_nImgType = nImgType;
        m_fR = fR;
        m_fG = fG;
        m_fB = fB;
        
        initProgram();
		TextureUtils.checkGlError("tracer blendfilter init initProgram");
        
        initTexture(imagePathMap);
		TextureUtils.checkGlError("tracer blendfilter init initTexture");
        
        initHandle();
		TextureUtils.checkGlError("tracer blendfilter init initHandle");
        
        initFrameBuffer(nSurfaceWidth, nSurfaceHeight);
		TextureUtils.checkGlError("tracer blendfilter init initFrameBuffer");
        
        // Stored after the framebuffers are created; clcVertex divides by these sizes.
        m_nSurfaceWidth = nSurfaceWidth;
        m_nSurfaceHeight = nSurfaceHeight;
        
        m_vertexCorrdsTransform = TextureUtils.createFloatBuffer(TEXTURE_COORDS.length);
	}
	
	public void release()
	{
		// Deletes the GL objects made in init, so the same context must be current.
		TextureUtils.releaseTextures(m_nTexturePrepareCount, m_nTexturePrepare);
		TextureUtils.releaseFrameBuffer(FRAMEBUFFER_NUM, m_frameBufferTexture, m_frameBuffer);
		TextureUtils.releaseProgram(m_hProgramPrepare);
		TextureUtils.releaseProgram(m_hProgramNoBlend);
		TextureUtils.releaseProgram(m_hProgramNoBlendExt);
		TextureUtils.releaseProgram(m_hProgramBlend);
	}
	
	private void initProgram()
	{
		// Passes positions through untouched, so every caller must supply quads already in device
		// coordinates.
		final String VERTEX_INPUT = 
				"attribute vec4 aPosition; \n" +
				 "attribute vec4 aTextureCoord; \n" +
				 "varying vec2 vTextureCoord; \n" +
				 "void main() \n" +
				 "{ \n" +
				 "	gl_Position = aPosition; \n" +
				 "	vTextureCoord = aTextureCoord.xy; \n" +
		         "}";
		
		// When nImgType is not 1, each channel is rounded to 0..255 (0.5 gives floor(127.5 + 0.5)
		// = 128). A pixel whose three rounded channels all equal R, G, B is discarded, which
		// leaves the cleared transparent black, alpha 0, in framebuffer 0.
		final String FRAG_GRAY_PREPROCESS = 
				"precision mediump float; \n" +
				"varying mediump vec2 vTextureCoord; \n" +
				"uniform sampler2D sTextureImg; \n" +
				"uniform int nImgType;//1：头像图像；2：文字图像 \n" +
				"uniform float R; \n" +
				"uniform float G; \n" +
				"uniform float B; \n" +
				"//基础图像预处理 \n" +
				"void basePreprocess() \n" +
				"{ \n" +
				"	gl_FragColor = vec4(texture2D(sTextureImg, vTextureCoord).rgb, 1.0); \n" +
				"} \n" +
				"//去底色图像预处理 \n" +
				"void wipeBaseColorPreprocess() \n" +
				"{ \n" +
				"	vec4 word = texture2D(sTextureImg, vTextureCoord); \n" +
				"	float r = floor(word.r * 255.0 + 0.5); \n" +
				"   float g = floor(word.g * 255.0 + 0.5); \n" +
				"   float b = floor(word.b * 255.0 + 0.5); \n" +
				"	if (!(r == R && g == G && b == B)) \n" +
				"	{ \n" +
				"		gl_FragColor = vec4(word.rgb, 1.0); \n" +
				"	} \n" +
				"	else \n" +
				"	{ \n" +
				"		discard; \n" +
				"	} \n" +
				"} \n" +
				"void main() \n" +
				"{ \n" +
				"	if (1 == nImgType) \n" +
				"	{ \n" +
				"		basePreprocess(); \n" +
				"	} \n" +
				"	else \n" +
				"	{ \n" +
				"		wipeBaseColorPreprocess(); \n" +
				"	} \n" +
				"}";
		
		m_hProgramPrepare = TextureUtils.loadProgram(VERTEX_INPUT, FRAG_GRAY_PREPROCESS);
		
		// Straight copy of a 2D texture with alpha forced to 1.
		final String FRAG_NOBLEND_RENDER = 
				"precision lowp float; \n" +
				"varying mediump vec2 vTextureCoord; \n" +
				"uniform sampler2D sTexture; \n" +
				"void main() \n" +
				"{ \n" +
				"	gl_FragColor = vec4(texture2D(sTexture, vTextureCoord).rgb, 1.0); \n" +
				"}";
		
		m_hProgramNoBlend = TextureUtils.loadProgram(VERTEX_INPUT, FRAG_NOBLEND_RENDER);
		
		// Same copy for an external OES texture; the extension directive must stay the first line
		// of the source.
		final String FRAG_NOBLEND_RENDER_Ext = 
				"#extension GL_OES_EGL_image_external : require\n" +
		        "precision lowp float; \n" +
		        "varying mediump vec2 vTextureCoord; \n" +
		        "uniform samplerExternalOES sTexture; \n" +
		        "void main() \n" +
		        "{ \n" +
		        "	gl_FragColor = vec4(texture2D(sTexture, vTextureCoord).rgb, 1.0); \n" +
		        "}";
        
        m_hProgramNoBlendExt = TextureUtils.loadProgram(VERTEX_INPUT, FRAG_NOBLEND_RENDER_Ext);
		
		
		// sTextureImg is framebuffer 0, whose alpha is 1 where the overlay was drawn and 0
		// elsewhere. Type 1 mixes by the mask's red channel, e.g. gray 0.25 gives 0.75 img plus
		// 0.25 back, and forces pure background where alpha is 0. Type 2 applies the same mix only
		// where alpha is exactly 1. Type 3 takes the overlay there. Type 4 screens both, so 0.5
		// and 0.5 give 1 - 0.5 * 0.5 = 0.75.
		final String FRAG_BLEND_RENDER = 
				"precision lowp float; \n" +
				"varying mediump vec2 vTextureCoord; \n" +
				"uniform sampler2D sTextureImg; \n" +
				"uniform sampler2D sTextureGray; \n" +
				"uniform sampler2D sTextureBack; \n" +
				"uniform int nAlgorithmType; \n" +
				"//gray混合 nAlgorithmType=1 \n" +
				"void grayBlend() \n" +
				"{ \n" +
				"	float gray = texture2D(sTextureGray, vTextureCoord).r; \n" +
				"	vec4 img = texture2D(sTextureImg, vTextureCoord); \n" +
				"	vec4 back = texture2D(sTextureBack, vTextureCoord); \n" +
				"	if (0.0 == img.a) \n" +
				"	{ \n" +
				"		gray = 1.0; \n" +
				"	} \n" +
				"	gl_FragColor = vec4(img.rgb*(1.0-gray) + back.rgb*gray, 1.0); \n" +
				"} \n" +
				"//gray混合 nAlgorithmType=2 \n" +
				"void grayBlend1() \n" +
				"{ \n" +
				"	vec4 img = texture2D(sTextureImg, vTextureCoord); \n" +
				"	vec4 back = texture2D(sTextureBack, vTextureCoord); \n" +
				"	float gray = texture2D(sTextureGray, vTextureCoord).r; \n" +
				"	if (1.0 == img.a) \n" +
				"	{ \n" +
				"		gl_FragColor = vec4(img.rgb*(1.0-gray) + back.rgb*gray, 1.0); \n" +
				"	} \n" +
				"	else \n" +
				"	{ \n" +
				"		gl_FragColor = vec4(back.rgb, 1.0); \n" +
				"	} \n" +
				"} \n" +
				"//非gray混合 nAlgorithmType=3 \n" +
				"void noGrayBlend2() \n" +
				"{ \n" +
				"	vec4 img = texture2D(sTextureImg, vTextureCoord); \n" +
				"	vec4 back = texture2D(sTextureBack, vTextureCoord); \n" +
				"	if (1.0 == img.a) \n" +
				"	{ \n" +
				"		gl_FragColor = img; \n" +
				"	} \n" +
				"	else \n" +
				"	{ \n" +
				"		gl_FragColor = vec4(back.rgb, 1.0); \n" +
				"	} \n" +
				"} \n" +
				"//非gray混合 nAlgorithmType=4 \n" +
				"void noGrayBlend3() \n" +
				"{ \n" +
				"	vec4 img = texture2D(sTextureImg, vTextureCoord); \n" +
				"	vec4 back = texture2D(sTextureBack, vTextureCoord); \n" +
				"	if (1.0 == img.a) \n" +
				"	{ \n" +
				"		float r = 1.0 - (1.0-img.r) * (1.0-back.r); \n" +
				"		float g = 1.0 - (1.0-img.g) * (1.0-back.g); \n" +
				"		float b = 1.0 - (1.0-img.b) * (1.0-back.b); \n" +
				"		gl_FragColor = vec4(r, g, b, 1.0); \n" +
				"	} \n" +
				"	else \n" +
				"	{ \n" +
				"		gl_FragColor = vec4(back.rgb, 1.0); \n" +
				"	} \n" +
				"} \n" +
				"void main() \n" +
				"{ \n" +
				"	if (1 == nAlgorithmType) \n" +
				"	{ \n" +
				"		grayBlend(); \n" +
				"	} \n" +
				"	else if (3 == nAlgorithmType) \n" +
				"	{ \n" +
				"		noGrayBlend2(); \n" +
				"	} \n" +
				"	else if (2 == nAlgorithmType) \n" +
				"	{ \n" +
				"		grayBlend1(); \n" +
				"	} \n" +
				"	else if (4 == nAlgorithmType) \n" +
				"	{ \n" +
				"		noGrayBlend3(); \n" +
				"	} \n" +
				"	else \n" +
				"	{ \n" +
				"	} \n" +
				"}";
		m_hProgramBlend = TextureUtils.loadProgram(VERTEX_INPUT, FRAG_BLEND_RENDER);
	}
	
    /**
     * Slots follow HashMap iteration order, not key order, which is why mImageIndexHashMap is kept
     * to find a key's texture later.
     */
    private void initTexture(HashMap<Integer, String> imagePathMap)
    {
        m_nTexturePrepareCount = imagePathMap.size();
        m_nTexturePrepare = new int[m_nTexturePrepareCount];
        mImageIndexHashMap = new HashMap<Integer, Integer>();

        int imageIndex = 0;
        for (Map.Entry<Integer, String> entry : imagePathMap.entrySet())
        {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded; the result
            // goes to loadTexture without a check.
            Bitmap bmp = BitmapFactory.decodeFile(entry.getValue().toString());
            m_nTexturePrepare[imageIndex] = TextureUtils.loadTexture(bmp, -1, true);
            mImageIndexHashMap.put(Integer.parseInt(entry.getKey().toString()), imageIndex);
            imageIndex++;
        }
    }
	
	/**
	 * Both framebuffers share the surface size, so the prepare pass and the video copy cover the
	 * same pixel grid as the output.
	 */
	private void initFrameBuffer(int nSurfaceWidth, int nSurfaceHeight)
	{
		TextureUtils.createFrameBuffer(nSurfaceWidth, nSurfaceHeight, m_frameBuffer, m_frameBufferTexture, FRAMEBUFFER_NUM);
	}
	
	/**
	 * Names must match the shader sources exactly; a name the linked program does not contain
	 * yields location -1.
	 */
	private void initHandle()
	{
		//prepare part
		m_hPositionPrepare = GLES20.glGetAttribLocation(m_hProgramPrepare, "aPosition");
		m_hTextureCoordPrepare = GLES20.glGetAttribLocation(m_hProgramPrepare, "aTextureCoord");
		
		m_hTexturePrepare = GLES20.glGetUniformLocation(m_hProgramPrepare, "sTextureImg");
		
		m_hR = GLES20.glGetUniformLocation(m_hProgramPrepare, "R");
		m_hG = GLES20.glGetUniformLocation(m_hProgramPrepare, "G");
		m_hB = GLES20.glGetUniformLocation(m_hProgramPrepare, "B");
		
		m_hImgType = GLES20.glGetUniformLocation(m_hProgramPrepare, "nImgType");
		
		//no blend part
		m_hPositionNoBlend = GLES20.glGetAttribLocation(m_hProgramNoBlend, "aPosition");
		m_hTextureCoordNoBlend = GLES20.glGetAttribLocation(m_hProgramNoBlend, "aTextureCoord");
		m_hTextureNoBlend = GLES20.glGetUniformLocation(m_hProgramNoBlend, "sTexture");
        
        m_hPositionNoBlendExt = GLES20.glGetAttribLocation(m_hProgramNoBlendExt, "aPosition");
        m_hTextureCoordNoBlendExt = GLES20.glGetAttribLocation(m_hProgramNoBlendExt, "aTextureCoord");
        m_hTextureNoBlendExt = GLES20.glGetUniformLocation(m_hProgramNoBlendExt, "sTexture");
		
		//blend part
		m_hPositionBlend = GLES20.glGetAttribLocation(m_hProgramBlend, "aPosition");
		m_hTextureCoordBlend = GLES20.glGetAttribLocation(m_hProgramBlend, "aTextureCoord");
		
		m_hTextureImgBlend = GLES20.glGetUniformLocation(m_hProgramBlend, "sTextureImg");
		m_hTextureBackBlend = GLES20.glGetUniformLocation(m_hProgramBlend, "sTextureBack");
		m_hTextureGrayBlend = GLES20.glGetUniformLocation(m_hProgramBlend, "sTextureGray");
		
		m_hAlgorithmType = GLES20.glGetUniformLocation(m_hProgramBlend, "nAlgorithmType");
	}
	
	//map the four corner points from surface pixels to normalized device coordinates
	private void clcVertex(AVFrameParamInfo info)
	{
		// Points map to strip slots as 1 to bottom-left, 3 to bottom-right, 0 to top-left and 2 to
		// top-right, so the point list needs at least four entries. A point at a quarter of the
		// width gives 0.25 * 2 - 1 = -0.5. y is not flipped, so pixel row 0 lands at -1.
		VERTEX_CORRDS_TRANSFROM[0] = info.getPointList().get(1).getX()/m_nSurfaceWidth*2f-1f;
		VERTEX_CORRDS_TRANSFROM[1] = info.getPointList().get(1).getY()/m_nSurfaceHeight*2f-1f;

		VERTEX_CORRDS_TRANSFROM[2] = info.getPointList().get(3).getX()/m_nSurfaceWidth*2f-1f;
		VERTEX_CORRDS_TRANSFROM[3] = info.getPointList().get(3).getY()/m_nSurfaceHeight*2f-1f;

		VERTEX_CORRDS_TRANSFROM[4] = info.getPointList().get(0).getX()/m_nSurfaceWidth*2f-1f;
		VERTEX_CORRDS_TRANSFROM[5] = info.getPointList().get(0).getY()/m_nSurfaceHeight*2f-1f;

		VERTEX_CORRDS_TRANSFROM[6] = info.getPointList().get(2).getX()/m_nSurfaceWidth*2f-1f;
		VERTEX_CORRDS_TRANSFROM[7] = info.getPointList().get(2).getY()/m_nSurfaceHeight*2f-1f;
		
		TextureUtils.updateFloatBuffer(m_vertexCorrdsTransform, VERTEX_CORRDS_TRANSFROM);
	}
	
	/**
	 * Draws into whichever framebuffer is bound; filterBlend binds framebuffer 0 first. The
	 * transformed quad places the overlay at the four points, sampled from texture unit 0.
	 */
	private void prepareRender(int nTextureImg)
	{
		GLES20.glUseProgram(m_hProgramPrepare);
		
		GLES20.glVertexAttribPointer(m_hPositionPrepare, 2, GLES20.GL_FLOAT, false, 0, m_vertexCorrdsTransform);
		GLES20.glEnableVertexAttribArray(m_hPositionPrepare);
		
		GLES20.glVertexAttribPointer(m_hTextureCoordPrepare, 2, GLES20.GL_FLOAT, false, 0, m_textureCoords);
		GLES20.glEnableVertexAttribArray(m_hTextureCoordPrepare);
		
		GLES20.glUniform1f(m_hR, m_fR);
		GLES20.glUniform1f(m_hG, m_fG);
		GLES20.glUniform1f(m_hB, m_fB);
		
		GLES20.glUniform1i(m_hImgType, m_nImgType);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nTextureImg);
		GLES20.glUniform1i(m_hTexturePrepare, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glDisableVertexAttribArray(m_hPositionPrepare);
		GLES20.glDisableVertexAttribArray(m_hTextureCoordPrepare);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}
	
	/**
	 * Copies a 2D texture across the whole target; vertexFb chooses upright or flipped
	 * orientation.
	 */
	private void noBlendRender(int nTextureBack, FloatBuffer vertexFb)
	{
		GLES20.glUseProgram(m_hProgramNoBlend);
		
		GLES20.glVertexAttribPointer(m_hPositionNoBlend, 2, GLES20.GL_FLOAT, false, 0, vertexFb);
		GLES20.glEnableVertexAttribArray(m_hPositionNoBlend);
		
		GLES20.glVertexAttribPointer(m_hTextureCoordNoBlend, 2, GLES20.GL_FLOAT, false, 0, m_textureCoords);
		GLES20.glEnableVertexAttribArray(m_hTextureCoordNoBlend);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nTextureBack);
		GLES20.glUniform1i(m_hTextureNoBlend, 0);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glDisableVertexAttribArray(m_hPositionNoBlend);
		GLES20.glDisableVertexAttribArray(m_hTextureCoordNoBlend);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}
    
    /**
     * Always draws full screen with the flipped quad and samples unit 1 through the external OES
     * target.
     */
    public void noBlendRenderExt(int nTextureBack)
    {
        GLES20.glUseProgram(m_hProgramNoBlendExt);
        
        GLES20.glVertexAttribPointer(m_hPositionNoBlendExt, 2, GLES20.GL_FLOAT, false, 0, m_vertexCorrdsUpDwon);
        GLES20.glEnableVertexAttribArray(m_hPositionNoBlendExt);
        
        GLES20.glVertexAttribPointer(m_hTextureCoordNoBlendExt, 2, GLES20.GL_FLOAT, false, 0, m_textureCoords);
        GLES20.glEnableVertexAttribArray(m_hTextureCoordNoBlendExt);
        
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, nTextureBack);
        GLES20.glUniform1i(m_hTextureNoBlendExt, 1);
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        
        GLES20.glDisableVertexAttribArray(m_hPositionNoBlendExt);
        GLES20.glDisableVertexAttribArray(m_hTextureCoordNoBlendExt);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        
    }
	
	/**
	 * Units are fixed as background 0, gray 1 and overlay 2. The final unbind affects only unit 2,
	 * the last active unit, so units 0 and 1 stay bound.
	 */
	private void blendRender(int nTextureBack, int nTextureGray, int nTextureImg, FloatBuffer vertexFb)
	{
		GLES20.glUseProgram(m_hProgramBlend);
		
		GLES20.glVertexAttribPointer(m_hPositionBlend, 2, GLES20.GL_FLOAT, false, 0, vertexFb);
		GLES20.glEnableVertexAttribArray(m_hPositionBlend);
		
		GLES20.glVertexAttribPointer(m_hTextureCoordBlend, 2, GLES20.GL_FLOAT, false, 0, m_textureCoords);
		GLES20.glEnableVertexAttribArray(m_hTextureCoordBlend);
		
		GLES20.glUniform1i(m_hAlgorithmType, m_nAlgorithmType);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nTextureBack);
		GLES20.glUniform1i(m_hTextureBackBlend, 0);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nTextureGray);
		GLES20.glUniform1i(m_hTextureGrayBlend, 1);
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, nTextureImg);
		GLES20.glUniform1i(m_hTextureImgBlend, 2);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
		GLES20.glDisableVertexAttribArray(m_hPositionBlend);
		GLES20.glDisableVertexAttribArray(m_hTextureCoordBlend);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}
    
    /**
     * Returns -1 without drawing when nSrcTexture is -1; otherwise it renders into
     * nFrameBuffer[nPos] and returns that framebuffer's color texture. The default framebuffer is
     * bound on return.
     */
    public int transformTextureFormatToNormal(int nSrcTexture, int nPos, int[] nFrameBuffer, int[] nFrameBufferTexture)
    {
        int ret = -1;
        if (nSrcTexture != -1)
        {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, nFrameBuffer[nPos]);
            
            noBlendRenderExt(nSrcTexture);
            
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			TextureUtils.checkGlError("tracer transformTextureFormatToNormal");
            
            ret = nFrameBufferTexture[nPos];
        }
        
        return ret;
    }
	
	/**
	 * With a null info only the background is copied; otherwise an overlay is prepared and blended
	 * over it.
	 */
	public void filterBlend(AVFrameParamInfo info, int nTextureBack, int nTextureGray, boolean bRotate, int nTargetFrameBuffer)
	{
		if (info != null)
		{
			clcVertex(info);
            
            int textureImg = 0;
            // A video texture id of -1 means the overlay comes from a still image chosen by
            // getImgIndex.
            if (info.getVideoTexture() != -1)
            {
                // Uses slot 1 so that slot 0 stays free for the prepare pass below; the conversion
                // must finish before framebuffer 0 is bound.
                textureImg = transformTextureFormatToNormal(info.getVideoTexture(), 1, m_frameBuffer, m_frameBufferTexture);
            }
            else
            {
                // The key must be one that init received in imagePathMap.
                Integer imageIndex = mImageIndexHashMap.get(info.getImgIndex());
                textureImg = m_nTexturePrepare[imageIndex];
            }

			
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, m_frameBuffer[0]);

			// Clearing to alpha 0 marks every pixel outside the quad, or discarded by the colour
			// key, as background for the blend shader.
			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

			prepareRender(textureImg);
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

			TextureUtils.checkGlError("tracer draw prepareRender");

			// With bRotate the result goes flipped into the caller's framebuffer; otherwise it
			// goes upright to the default framebuffer bound just above.
			if (bRotate)
			{
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, nTargetFrameBuffer);
				blendRender(nTextureBack, nTextureGray, m_frameBufferTexture[0], m_vertexCorrdsUpDwon);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			}
			else
			{
				blendRender(nTextureBack, nTextureGray, m_frameBufferTexture[0], m_vertexCorrds);
			}

			TextureUtils.checkGlError("tracer draw blendRender");
		}
		else
		{		
			// Same routing as the blend branch, copying only the background.
			if (bRotate)
			{
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, nTargetFrameBuffer);
				noBlendRender(nTextureBack, m_vertexCorrdsUpDwon);
				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			}
			else
			{
				noBlendRender(nTextureBack, m_vertexCorrds);
			}

			TextureUtils.checkGlError("tracer draw noBlendRender");
		}
	}
}
