package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public final class LevelScreen extends GameLevel  {
    private String layoutName="8", tilesName="9";
    private short[] bounds={0,200,400,600,800,1056};
    /** textos a serem exibidos e suas cores */
    private Dialog[] dialogs;
    private int[] dialogColors;
    
    // índice do texto atual e timer do level
    private int dialogIndex,levelTimer;
    /** altura do letterbox em ponto fixo (<<10) */
    private int letterboxFixed ;
    /* mostrando texto, posição y inicial do player e y do texto. Estado do level */
    private boolean showingText;
    private int groundY,textY;
    
    private int phase;
    public LevelScreen(String name) {
        // inicia o level base
        super(name);
    }



    public final void unload() throws Exception{
        super.unload();  
       
        
        // dialogs is only set by load(), so unloading before load throws NullPointerException
        // here.
        for(int i=0;i<dialogs.length;i++){
            dialogs[i].release();
        }
        dialogs=null;
        dialogColors=null;
        bounds=null;
        layoutName=null;
        tilesName=null;

        System.gc();
        Thread.sleep(30);
        
    }
    public final void load(){
        System.out.println("---> LEVEL: "+levelName);
        
        BaseScreen.game.beginLoading(9);
      

        layoutFile = layoutName;
        tilesFile = tilesName;
        topLimit = 78;
        checkpoints = bounds;

        viewColumns=GameState.viewColumns;
        viewRows=GameState.viewRows;
                        
        // Text starts 8 pixels below the top of the 62-pixel bottom letterbox band.
        textY=BaseScreen.screenHeight-62+8;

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
		AnimationData platformData = new AnimationData("76", "75", false);
        System.gc();

        // cria o animedata para o inimigo corpo-a-corpo padrão por fase
		AnimationData meleeData = new AnimationData("70", "69", false);
        System.gc();

        // cria o animedata para os bosses
		AnimationData bulletData = new AnimationData("35", "34", false);

        // terminou de ler todos os AnimeDatas
		System.gc();
        System.out.println("\nCARREGOU ANIMEDATAS");

        BaseScreen.game.advanceLoading();

		super.finishEnter();

        System.gc();

        // carrega as imagens restantes
		AnimSet platformSet = Sprite.loadAnimSet("74");

        // enemies
		AnimSet meleeSet = Sprite.loadAnimSet("68");

        // bosses
		AnimSet bulletSet = Sprite.loadAnimSet("33");

        System.out.println("\nCARREGOU ANIMESETS");
        BaseScreen.game.advanceLoading();

        // Enemy slots alternate: odd indexes are platforms, even ones melee enemies.
        enemies = new BaseEnemy[8];

        enemies[1] = new PlatformActor(210, 190, platformSet, platformData);
		enemies[3] = new PlatformActor(640, 170, platformSet, platformData);
		enemies[5] = new PlatformActor(530, 130, platformSet, platformData);
		enemies[7] = new PlatformActor(780, 190, platformSet, platformData);

        // cria inimigos corpo-a-corpo

        enemies[0] = new Shooter(150, 100, meleeSet, meleeData, bulletSet, bulletData);
		enemies[2] = new Shooter(310, 170, meleeSet, meleeData, bulletSet, bulletData);
		enemies[4] = new Shooter(420, 140, meleeSet, meleeData, bulletSet, bulletData);
		enemies[6] = new Shooter(740, 165, meleeSet, meleeData, bulletSet, bulletData);

        
        // The per-enemy parts have already been built, so the shared animation data can go; the
        // shooters keep the bullet data (bulletData) for later shots and free it themselves.
        try {
            // não precisa mais dos animedatas
			meleeData.release();
			platformData.release();
        } catch(Exception e) {
			e.printStackTrace();
		}

        // carrega os textos com os nomes do tipo de personagem
        dialogs = new TextLoader().loadTextTable(player.variant, "49", '\n', '^', '*', '&');
        System.gc();	
			
        // cria o vetor de cores, um para cada diálogo
		dialogColors = new int[dialogs.length];

        // define a cor de cada diálogo pela sua primeira fala
		for(int i = 0; i < dialogColors.length; ++i) {
			// Dialogs whose first line starts with "Dem" are drawn red, the rest orange. Every
			// dialog has at least one line, so lines[0] exists.
			dialogColors[i] = dialogs[i].lines[0].startsWith("Dem")?GameUtil.COLOR_RED:GameUtil.COLOR_ORANGE;
		}

        System.out.println("\nCARREGOU ENEMIES E TEXTOS");
        BaseScreen.game.advanceLoading();
		BaseScreen.game.clearInput = true;
		transitioning = true; // não libera joystick
		levelTimer = 0;
		// 62 pixels in 22.10 fixed point, so the letterbox starts fully closed.
		letterboxFixed = 62<<10;

		// The player starts just above the letterbox, and in state 3 is brought back to this same
		// y.
		groundY = (BaseScreen.screenHeight - 62) - player.height; // posição inicialmente baixa (de fora)

        // define posição inicial do player
		player.setPosition(-15<<10, groundY<<10);
		
		// começa pelo primeiro texto
		dialogIndex = 0;
		
		// estado inicial: entrada no palco
		phase = 0;
        System.gc();
    }
    /**
     * States: 0 walk in, 1 intro texts then letterbox opening, 2 normal play, 3 letterbox closing
     * and positioning, 4 walk to the exit and load the next level.
     */
    public final void update(int deltaVal) throws Exception{
        switch(phase) {
            case 0:
                // entrada no palco
                if(player.screenX < 40) {
                    player.moveTowards(deltaVal, 40, player.screenY);
                }
                else {
                    phase++;
                }
            break;
        case 1:
            levelTimer += deltaVal;

            // durante os textos iniciais, o player fica parado
			player.setState(0);

			if(dialogIndex==dialogs.length) { // está abrindo o letterbox?

				// o letterbox vai diminuindo
				if(letterboxFixed<=0) {

					// terminou de abrir...
					transitioning = false;

					levelTimer = 0;
					phase++;
				} else {
					// Shrinks by deltaVal*128 in fixed point, an eighth of a pixel per ms: 62
					// pixels take about 496 ms.
					letterboxFixed -= deltaVal << 7;  
					letterboxHeight = letterboxFixed>>10;

					if(letterboxFixed<0) {
						letterboxFixed=0;
						letterboxHeight = 0;
					} 
				}

			} else { // exibindo texto

                showingText = true;

				// Each dialog stays 1100 ms per line unless skipped. The skip flag is consumed so
				// one press advances one dialog.
				if(levelTimer>(dialogs[dialogIndex].lines.length*1100) || BaseScreen.game.actionPressed) {
					// passou para o próximo texto
					BaseScreen.game.actionPressed = false;
					levelTimer = 0;
					dialogIndex++;

					if(dialogIndex==dialogs.length) { // começa a abrir o letterbox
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
				phase++;
				return;
			} 
            return;
        case 3:

            // durante esta etapa, o letterbox deve ser desenhado
			transitioning = true;

            // letterbox totalmente fechado?
            if(letterboxHeight == 62) {

				// leva o player à posição final
                if(player.screenY != groundY) {
					player.moveTowards(deltaVal, player.screenX, groundY);
				}
				else if(player.screenX - cameraX + player.skeleton.frames[0][0][0] < 140) {
					player.moveTowards(deltaVal, (cameraX + 140) - player.skeleton.frames[0][0][0], player.screenY);
				} else {
					phase++;
				}

            } else {
				// fecha-se cada vez mais o letterbox, devagar
                letterboxFixed += deltaVal << 7;  
                letterboxHeight = letterboxFixed >> 10;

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
            if(Game.speakerFont.textColor != dialogColors[dialogIndex])
                Game.speakerFont.setColor(dialogColors[dialogIndex]);
            
            Game.speakerFont.drawCentered(grap, dialogs[dialogIndex].lines[0], textY);
            
            // se o texto tiver 2 ou mais linhas
            for(int i=1;i<dialogs[dialogIndex].lines.length;i++) {
                // Extra lines use the label font, stacked 12 pixels apart below the title line.
                Game.labelFont.drawCentered(grap, dialogs[dialogIndex].lines[i], (12*i) + textY);
            }
        }

    }

}
