package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class LevelScreen extends GameLevel  {
    private String enemyKey="8", textKey="9";
    private short[] levelSpeeds={0,200,400,600,800,1056};
    /** textos a serem exibidos e suas cores */
    private Dialog[] textLines;
    private int[] textColors;
    
    // índice do texto atual e timer do level
    private int textIndex,levelTimer;
    /** altura do letterbox em ponto fixo (<<10) */
    private int letterboxFactor ;
    /* mostrando texto, posição y inicial do player e y do texto. Estado do level */
    private boolean showingText;
    private int startX,textX;
    
    private int state;
    public LevelScreen(String name) {
        // inicia o level base
        super(name);
    }



    public final void unload() throws Exception{
        super.unload();  
       
        
        // textLines is only set by load(), so unloading before load throws NullPointerException
        // here.
        for(int i=0;i<textLines.length;i++){
            textLines[i].release();
        }
        textLines=null;
        textColors=null;
        levelSpeeds=null;
        enemyKey=null;
        textKey=null;

        System.gc();
        Thread.sleep(30);
        
    }
    public final void load(){
        System.out.println("---> LEVEL: "+levelName);
        
        BaseScreen.game.beginLoading(9);
      

        layoutFile = enemyKey;
        mapFile = textKey;
        leftLimit = 78;
        checkpoints = levelSpeeds;

        mapWidth=GameState.levelLimit;
        mapHeight=GameState.stageLimit;
                        
        // Text starts 8 pixels below the top of the 62-pixel bottom letterbox band.
        textX=BaseScreen.screenHeight-62+8;

        BaseScreen.game.advanceLoading();
        System.gc();

        try {
            super.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseScreen.game.advanceLoading();

        System.out.println("\nTERMINOU SUPER() - activate");

        System.gc();

        // cria o animedata para a plataforma 3
		AnimationData pl3Snd = new AnimationData("76", "75", false);
        System.gc();

        // cria o animedata para o inimigo corpo-a-corpo padrão por fase
		AnimationData meleeSnd = new AnimationData("70", "69", false);
        System.gc();

        // cria o animedata para os bosses
		AnimationData bossSnd = new AnimationData("35", "34", false);

        // terminou de ler todos os AnimeDatas
		System.gc();
        System.out.println("\nCARREGOU ANIMEDATAS");

        BaseScreen.game.advanceLoading();

		super.finishEnter();

        System.gc();

        // carrega as imagens restantes
		AnimSet pl3 = Sprite.loadResource("74");

        // enemies
		AnimSet meleeSet = Sprite.loadResource("68");

        // bosses
		AnimSet bossSet = Sprite.loadResource("33");

        System.out.println("\nCARREGOU ANIMESETS");
        BaseScreen.game.advanceLoading();

        // Enemy slots alternate: odd indexes are platforms, even ones melee enemies.
        enemies = new Enemy2[8];

        enemies[1] = new PlatformActor(210, 190, pl3, pl3Snd);
		enemies[3] = new PlatformActor(640, 170, pl3, pl3Snd);
		enemies[5] = new PlatformActor(530, 130, pl3, pl3Snd);
		enemies[7] = new PlatformActor(780, 190, pl3, pl3Snd);

        // cria inimigos corpo-a-corpo

        enemies[0] = new Shooter(150, 100, meleeSet, meleeSnd, bossSet, bossSnd);
		enemies[2] = new Shooter(310, 170, meleeSet, meleeSnd, bossSet, bossSnd);
		enemies[4] = new Shooter(420, 140, meleeSet, meleeSnd, bossSet, bossSnd);
		enemies[6] = new Shooter(740, 165, meleeSet, meleeSnd, bossSet, bossSnd);

        
        // The per-enemy parts have already been built, so the shared animation data can go; the
        // shooters keep the bullet data (bossSnd) for later shots and free it themselves.
        try {
            // não precisa mais dos animedatas
			meleeSnd.release();
			pl3Snd.release();
        } catch(Exception e) {
			e.printStackTrace();
		}

        // carrega os textos com os nomes do tipo de personagem
        textLines = new TextLoader().loadTextTable(player.variant, "49", '\n', '^', '*', '&');
        System.gc();	
			
        // cria o vetor de cores, um para cada diálogo
		textColors = new int[textLines.length];

        // define a cor de cada diálogo pela sua primeira fala
		for(int i = 0; i < textColors.length; ++i) {
			// Dialogs whose first line starts with "Dem" are drawn red, the rest orange. Every
			// dialog has at least one line, so lines[0] exists.
			textColors[i] = textLines[i].lines[0].startsWith("Dem")?GameUtil.COLOR_RED:GameUtil.COLOR_ORANGE;
		}

        System.out.println("\nCARREGOU ENEMIES E TEXTOS");
        BaseScreen.game.advanceLoading();
		BaseScreen.game.clearInput = true;
		transitioning = true; // não libera joystick
		levelTimer = 0;
		// 62 pixels in 22.10 fixed point, so the letterbox starts fully closed.
		letterboxFactor = 62<<10;

		// The player starts just above the letterbox, and in state 3 is brought back to this same
		// y.
		startX = (BaseScreen.screenHeight - 62) - player.height; // posição inicialmente baixa (de fora)

        // define posição inicial do player
		player.setPosition(-15<<10, startX<<10);
		
		// começa pelo primeiro texto
		textIndex = 0;
		
		// estado inicial: entrada no palco
		state = 0;
        System.gc();
    }
    /**
     * States: 0 walk in, 1 intro texts then letterbox opening, 2 normal play, 3 letterbox closing
     * and positioning, 4 walk to the exit and load the next level.
     */
    public final void update(int deltaVal) throws Exception{
        switch(state) {
            case 0:
                // entrada no palco
                if(player.screenX < 40) {
                    player.moveTowards(deltaVal, 40, player.screenY);
                }
                else {
                    state++;
                }
            break;
        case 1:
            levelTimer += deltaVal;

            // durante os textos iniciais, o player fica parado
			player.setState(0);

			if(textIndex==textLines.length) { // está abrindo o letterbox?

				// o letterbox vai diminuindo
				if(letterboxFactor<=0) {

					// terminou de abrir...
					transitioning = false;

					levelTimer = 0;
					state++;
				} else {
					// Shrinks by deltaVal*128 in fixed point, an eighth of a pixel per ms: 62
					// pixels take about 496 ms.
					letterboxFactor -= deltaVal << 7;  
					letterboxHeight = letterboxFactor>>10;

					if(letterboxFactor<0) {
						letterboxFactor=0;
						letterboxHeight = 0;
					} 
				}

			} else { // exibindo texto

                showingText = true;

				// Each dialog stays 1100 ms per line unless skipped. The skip flag is consumed so
				// one press advances one dialog.
				if(levelTimer>(textLines[textIndex].lines.length*1100) || BaseScreen.game.actionPressed) {
					// passou para o próximo texto
					BaseScreen.game.actionPressed = false;
					levelTimer = 0;
					textIndex++;

					if(textIndex==textLines.length) { // começa a abrir o letterbox
						showingText = false;
					}
				} 
			} 
        break;
        case 2:
            // atualiza a fase normalmente
			super.update(deltaVal);

			// se chegou ao último checkpoint, passa ao próximo estado
            if(checkpointIndex==5 && player.active && player.state != 8) {
				state++;
				return;
			} 
            return;
        case 3:

            // durante esta etapa, o letterbox deve ser desenhado
			transitioning = true;

            // letterbox totalmente fechado?
            if(letterboxHeight == 62) {

				// leva o player à posição final
                if(player.screenY != startX) {
					player.moveTowards(deltaVal, player.screenX, startX);
				}
				else if(player.screenX - cameraX + player.skeleton.frames[0][0][0] < 140) {
					player.moveTowards(deltaVal, (cameraX + 140) - player.skeleton.frames[0][0][0], player.screenY);
				} else {
					state++;
				}

            } else {
				// fecha-se cada vez mais o letterbox, devagar
                letterboxFactor += deltaVal << 7;  
                letterboxHeight = letterboxFactor >> 10;

				if(letterboxHeight > 62) {
					letterboxHeight = 62;
				} 
			} 

			super.update(deltaVal);

		return;
        case 4:
            // espera um pouco e então leva o player até a saída
			if(levelTimer>800) {

                if(player.moveTowards(deltaVal, 800, player.screenY)) {
                    
                    // moveTowards returns true on arrival at x 800, and only then does the next
                    // level load.
                    GameState.level = LevelFactory.nextLevel(this);
                    BaseScreen.game.setScreen(GameState.level);
                }
				
			} else {
				// o player fica parado
				player.setState(0);
				player.setDirection(0);
				levelTimer += deltaVal; 
			} 
		break;
    default:
        return;
    }

    // Reached by the break cases (0, 1, 4). States 2 and 3 return earlier and rely on super.update
    // instead.
    player.update(deltaVal);
	
	}
    public final void render(Graphics grap) throws Exception{
        super.render(grap);
        if(showingText) {

            // Changes the color only when needed, as the font is shared with other screens.
            if(Game.titleFont.textColor != textColors[textIndex])
                Game.titleFont.setColor(textColors[textIndex]);
            
            Game.titleFont.drawCentered(grap, textLines[textIndex].lines[0], textX);
            
            // se o texto tiver 2 ou mais linhas
            for(int i=1;i<textLines[textIndex].lines.length;i++) {
                // Extra lines use the label font, stacked 12 pixels apart below the title line.
                Game.labelFont.drawCentered(grap, textLines[textIndex].lines[i], (12*i) + textX);
            }
        }

    }

}
